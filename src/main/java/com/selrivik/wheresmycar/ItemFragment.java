package com.selrivik.wheresmycar;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment listing the saved CarLocations.
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ItemFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private final List<CarLocation> locations = new ArrayList<>();
    private MyItemRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_item_list, container, false);
        adapter = new MyItemRecyclerViewAdapter(getActivity(), locations, mListener);
        view.setAdapter(adapter);
        loadLocations();
        return view;
    }

    /**
     * Reload the list from the database
     */
    public void loadLocations() {
        locations.clear();
        locations.addAll(LocationsBD.getLocations(getActivity()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Take a deleted location out of the list
     * @param position Position of the location in the list
     */
    public void removeLocation(int position) {
        locations.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the activity holding this fragment, to act on the list's rows
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentMarkFav(CarLocation location, boolean markIt);

        void onListFragmentLongTouch(CarLocation location, int position);

        void onListFragmentTouchItem(CarLocation location);
    }
}
