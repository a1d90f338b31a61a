/*
 * Shows ChestItem objects as rows of a list. add() records each object both in the base
 * ArrayAdapter and in a private list, and getCount and getItem answer from that private list.
 * getView builds or reuses a row from list_view_custom_layout and keeps its three child views in a
 * ViewHolder stored as the row's tag. It then fills the image, number and time from the ChestItem
 * at that position and applies the bundled font to both texts.
 */
package lorroria.chesttrackerplus;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChestListAdapter extends ArrayAdapter {
    /**
     * Only add() appends here, and getCount and getItem read this list rather than the base
     * adapter's own storage.
     */
    List items = new ArrayList();
    Context context;

    public ChestListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    static class ViewHolder {
        ImageView image;
        TextView number;
        TextView time;
    }

    @Override
    public void add(Object object) {
        super.add(object);
        this.items.add(object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated; otherwise
        // the holder saved in its tag spares the findViewById lookups.
        if (row == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.list_view_custom_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) row.findViewById(R.id.chest_image);
            viewHolder.number = (TextView) row.findViewById(R.id.chest_number);
            viewHolder.time = (TextView) row.findViewById(R.id.chest_time);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // The cast holds only if every object passed to add() is a ChestItem.
        ChestItem chestItem = (ChestItem) getItem(position);
        viewHolder.image.setImageResource(chestItem.getImage());
        viewHolder.time.setText(chestItem.getTime());
        viewHolder.number.setText(chestItem.getNumber());
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Supercell-magic-webfont.ttf");
        viewHolder.number.setTypeface(font);
        viewHolder.time.setTypeface(font);
        return row;
    }
}
