/*
 * Fills list rows from RouteAssignment2 records using the item_routes layout: the date part of the
 * planned start, the planned span, the actual timing and the route name. setRoutes must come
 * before the list asks for its count, and setListener before a map image is tapped, since neither
 * field is checked for null. New rows are inflated once and their views cached in a tagged holder.
 * Recycled rows are fully rewritten on each getView, so text from an earlier route is not left
 * behind.
 */
package com.ixvoza.frt.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.utility.DateUtils;

import java.util.List;

public class RouteItemAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored by reference; getCount and getView read it directly, so it must be set before the
     * list first renders.
     */
    private List<RouteAssignment2> routes;
    private OnRouteItemClickListener listener;

    /**
     * Holds one row's child views so a recycled row skips the findViewById lookups.
     */
    private class RouteItemViewHolder {
        FRTTextviewTrebuchetMS assignmentDate;
        FRTTextviewTrebuchetMS routeName;
        FRTTextviewTrebuchetMS duration;
        FRTTextviewTrebuchetMS timing;
        ImageView mapImage;
    }

    public RouteItemAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnRouteItemClickListener listener) {
        this.listener = listener;
    }

    public void setRoutes(List<RouteAssignment2> routes) {
        this.routes = routes;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal indexes and are not tied to a particular route.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteItemViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            if (null != convertView) {
                // The tag is the holder attached when this row was inflated below.
                holder = (RouteItemViewHolder) convertView.getTag();
            } else {
                holder = new RouteItemViewHolder();
                convertView = inflater.inflate(R.layout.item_routes, parent, false);
                holder.assignmentDate = convertView.findViewById(R.id.assignment_date);
                holder.routeName = convertView.findViewById(R.id.route_name);
                holder.duration = convertView.findViewById(R.id.duration);
                holder.timing = convertView.findViewById(R.id.timing);
                holder.mapImage = convertView.findViewById(R.id.img_map);
                convertView.setTag(holder);
            }

            //Date
            if (TextUtils.isEmpty(routes.get(position).getPlanned_start_time()) || routes.get(position).getPlanned_start_time().equalsIgnoreCase("null")) {
                // A blank, null or "null" (any case) planned start leaves the date empty.
                holder.assignmentDate.setText("");
            } else {
                // Shows the text up to the first space; "A B" becomes "A".
                holder.assignmentDate.setText(routes.get(position).getPlanned_start_time().split(" ")[0]);
            }

            //Planned duration
            String planned_start = TextUtils.isEmpty(routes.get(position).getPlanned_start_time()) || routes.get(position).getPlanned_start_time().equalsIgnoreCase("null") ? "" : DateUtils.extractTime(routes.get(position).getPlanned_start_time());
            // The planned span keeps the "To" whenever either side exists, so a start of 09:00
            // with no end reads "09:00 To ".
            String planned_end = TextUtils.isEmpty(routes.get(position).getPlanned_end_time()) || routes.get(position).getPlanned_end_time().equalsIgnoreCase("null") ? "" : DateUtils.extractTime(routes.get(position).getPlanned_end_time());
            if (planned_start.equals("") && planned_end.equals(""))
                holder.duration.setText("");
            else
                holder.duration.setText(planned_start + " To " + planned_end);

            //Actual timing
            String actual_start = TextUtils.isEmpty(routes.get(position).getActual_start_time()) || routes.get(position).getActual_start_time().equalsIgnoreCase("null") ? "" : DateUtils.extractTime(routes.get(position).getActual_start_time());
            String actual_end = TextUtils.isEmpty(routes.get(position).getActual_end_time()) || routes.get(position).getActual_end_time().equalsIgnoreCase("null") ? "" : DateUtils.extractTime(routes.get(position).getActual_end_time());
            // Unlike the planned span, the actual timing drops the "To" when a side is missing:
            // start only shows just the start, end only shows just the end, and neither clears the
            // cell.
            if((!actual_start.equals("") && !actual_end.equals("")))
                holder.timing.setText(actual_start + " To " + actual_end);
            else if(!actual_start.equals(""))
                holder.timing.setText(actual_start);
            else if(!actual_end.equals(""))
                holder.timing.setText(actual_end);
            else
                holder.timing.setText("");

            //Route Name
            holder.routeName.setText(TextUtils.isEmpty(routes.get(position).getRoute()) || routes.get(position).getRoute().equalsIgnoreCase("null") ? "" : routes.get(position).getRoute());

            //Map View
            holder.mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, and the listener is reset on
                    // each bind so a recycled image reports its current row.
                    listener.onItemClick(position);
                }
            });
        } catch (Exception e) {
            // thrown on, so no partly bound row shows another route's data
            throw e;
        }
        // Returns the inflated or recycled row after all fields are set.
        return convertView;
    }

    /**
     * Called with the row position of the tapped map image.
     */
    public interface OnRouteItemClickListener {
        void onItemClick(int position);
    }
}
