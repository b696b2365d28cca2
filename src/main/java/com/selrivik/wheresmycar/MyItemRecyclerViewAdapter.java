package com.selrivik.wheresmycar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CarLocation} and makes a call to the
 * specified {@link ItemFragment.OnListFragmentInteractionListener}.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private final List<CarLocation> listLocations;
    private final ItemFragment.OnListFragmentInteractionListener mListener;
    private Controller controller;

    public MyItemRecyclerViewAdapter(Context context,
                                     List<CarLocation> items,
                                     ItemFragment.OnListFragmentInteractionListener listener) {
        this.context = context;
        listLocations = items;
        mListener = listener;
        // The application context must be a Controller, otherwise this cast throws
        // ClassCastException. The adapter then registers itself with the controller.
        controller = (Controller) context.getApplicationContext();
        controller.setRecyclerView(this);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stores the bound CarLocation in the holder, so every listener reports the item from the
        // latest bind.
        holder.location = listLocations.get(position);
        holder.dateView.setText(listLocations.get(position).getDate());
        holder.noteView.setText(listLocations.get(position).getNote());
        //Set the right pin icon
        if(listLocations.get(position).isFavorite())
            holder.pinButton.setImageResource(R.drawable.red_pin);
        else
            holder.pinButton.setImageResource(R.drawable.grey_pin);
        //Configure pinButton
        holder.pinButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Mark/unmark fav and change image
                        //Changing image in the adapter list to update change
                        if(holder.location.isFavorite()) {
                            if (null != mListener) {
                                // Notify the active callbacks interface (the activity, if the
                                // fragment is attached to one) that a location is unmark as fav.
                                mListener.onListFragmentMarkFav(holder.location, false);
                                holder.pinButton.setImageResource(R.drawable.grey_pin);
                                holder.location.setFavorite(false);
                            }
                        } else {
                            if (null != mListener) {
                                // Notify the active callbacks interface (the activity, if the
                                // fragment is attached to one) that a location is mark as fav.
                                mListener.onListFragmentMarkFav(holder.location, true);
                                holder.pinButton.setImageResource(R.drawable.red_pin);
                                holder.location.setFavorite(true);
                            }
                        }
                    }
                }

        );
        //Configure other elements
        holder.dateView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != mListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been long pressed.
                            mListener.onListFragmentLongTouch(holder.location, holder.getAdapterPosition());
                        }
                        // Returning true consumes the long press, so the short-click listener does
                        // not also fire.
                        return true;
                    }
                }

        );

        holder.dateView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been short pressed.
                            mListener.onListFragmentTouchItem(holder.location);
                        }
                    }
                }
        );

        holder.noteView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been short pressed.
                            mListener.onListFragmentTouchItem(holder.location);
                        }
                    }
                }
        );

        holder.noteView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != mListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been long pressed.
                            mListener.onListFragmentLongTouch(holder.location, holder.getAdapterPosition());
                        }
                        // Returning true consumes the long press, so the short-click listener does
                        // not also fire.
                        return true;
                    }
                }

        );
    }

    @Override
    public int getItemCount() {
        return listLocations.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView dateView;
        public final TextView noteView;
        public final ImageButton pinButton;
        public CarLocation location;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // These ids are looked up in the fragment_item layout inflated in onCreateViewHolder.
            pinButton = (ImageButton) view.findViewById(R.id.pinButton);
            dateView = (TextView) view.findViewById(R.id.idEntry);
            noteView = (TextView) view.findViewById(R.id.entryDescription);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + noteView.getText() + "'";
        }
    }
}
