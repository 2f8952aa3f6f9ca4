/*
 * Binds a list of TabBean items to a grid. Each cell shows the bean's icon resource and title, and
 * is marked selected when its enable code equals the code given at construction. getItemId hands
 * out each bean's own id, which is the id the grid's item-click listener receives.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.paytreeapp.R;
import com.paytreeapp.model.TabBean;

import java.util.List;

/**
 * Grid adapter: one tile per bean, showing its icon and title.
 */
public class ServiceTileAdapter extends BaseAdapter {
    private final Context context;
    private final List<TabBean> tabs;
    /** The tile whose enable code equals it is shown selected. */
    private final String selected;

    public ServiceTileAdapter(Context context, List<TabBean> tabs, String selected) {
        this.context = context;
        this.tabs = tabs;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public TabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid offers one, and inflates item_service_tile only
        // otherwise, unattached, since the grid adds the cell itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_service_tile, parent, false);
        TabBean tab = tabs.get(position);
        ((ImageView) view.findViewById(R.id.tile_icon)).setImageResource(tab.getIcon());
        ((TextView) view.findViewById(R.id.tile_title)).setText(tab.getTitle());
        // Set on every bind, true or false, so a recycled cell never keeps the previous tile's
        // selected state; with selected "3", only a tile whose enable is "3" is marked.
        view.setSelected(tab.getEnable().equals(selected));
        return view;
    }
}
