/*
 * Renders the home screen as titled sections, each holding its own three-column grid of
 * categories. On each bind, the section's child JSON is parsed into Category2 objects and given to
 * a fresh CategoryAdapter for the nested grid. The grid's contents therefore follow whichever
 * section the holder is bound to, while its layout manager and dividers are set up only once per
 * holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Category2;
import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    public ArrayList<Category2> sections = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;

    public class HomeSectionViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleView;
        public RecyclerView categoryList;
        public RecyclerView.LayoutManager gridManager;

        public HomeSectionViewHolder(View v) {
            super(v);
            titleView = (AppCompatTextView) v.findViewById(R.id.txtTitle);
            categoryList = (RecyclerView) v.findViewById(R.id.rvCategory);
            // Disabling nested scrolling lets the outer section list take the scroll gesture
            // instead of each inner grid.
            categoryList.setNestedScrollingEnabled(false);
            // This uses the adapter's context, which the constructor assigns before any holder can
            // be created.
            gridManager = new GridLayoutManager(context, 3);
            categoryList.setLayoutManager(gridManager);

            // Orientation 0 is horizontal and 1 is vertical, so lines appear between both rows and
            // columns. Adding them in the constructor keeps rebinding from stacking extra
            // dividers.
            DividerItemDecoration dividerH = new DividerItemDecoration(context, 0);
            DividerItemDecoration dividerV = new DividerItemDecoration(context, 1);
            categoryList.addItemDecoration(dividerH);
            categoryList.addItemDecoration(dividerV);
        }
    }

    public HomeSectionAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View v = inflater.inflate(R.layout.custom_home_title, parent, false);
        return new HomeSectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        final HomeSectionViewHolder viewHolder = (HomeSectionViewHolder) holder;
        Category2 s = sections.get(listPosition);
        viewHolder.titleView.setText(s.title);
        try {
            JSONArray array = s.childs;
            // Each child must carry c_id, category, image, parent, menu and link as strings. A
            // missing key throws JSONException, which skips setAdapter, so a recycled holder keeps
            // the grid it showed before.
            ArrayList<Category2> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // childs is optional; when the key is absent, the child Category2 gets a null
                // array.
                JSONArray cArray = null;
                if (obj.has("childs")) {
                    cArray = obj.getJSONArray("childs");
                }
                items.add(new Category2(obj.getString("c_id"), obj.getString("category"), obj.getString("image"), obj.getString("parent"), obj.getString("menu"), obj.getString("link"), cArray));
            }
            // A new adapter is built on every bind, so rebinding replaces the grid's items all at
            // once.
            CategoryAdapter adapter = new CategoryAdapter(context, R.layout.custom_home_category, "home");
            adapter.items = items;
            viewHolder.categoryList.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
