/*
 * ArrayAdapter that renders each RadioModel as a row_radio row with its title and a logo loaded
 * through AppHelper.loadImage. Recycled rows are reused, with their views found once and kept in a
 * ViewHolder stored as the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ground.radio.R;

import java.util.List;

import robust.shared.model.RadioModel;

public class RadioListAdapter extends ArrayAdapter<RadioModel> {

    public RadioListAdapter(Context context, List<RadioModel> objects) {
        // The resource id is 0 because getView inflates row_radio itself, so ArrayAdapter's
        // default view inflation is never used.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_radio, parent, false);
            holder.title = view.findViewById(R.id.tvTitle);
            holder.logo = view.findViewById(R.id.ivLogo);
            view.setTag(holder);
        } else {
            // A recycled convertView must be a row inflated by this adapter. Otherwise its tag is
            // not a ViewHolder and the cast fails.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        RadioModel model = getItem(position);
        holder.title.setText(model.title);
        AppHelper.loadImage(holder.logo, model.imageUrl);
        return view;
    }

    /**
     * This caches the title and logo views of one row, so scrolling does not repeat the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView title;
        ImageView logo;

        private ViewHolder() {}
    }
}
