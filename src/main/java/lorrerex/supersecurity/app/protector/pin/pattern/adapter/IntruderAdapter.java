/*
 * Lists stored intruder records, each row showing the date, the time, the icon of the app involved
 * and the photo decoded from the record's image file path. The mode passed in decides whether the
 * delete button appears: 1 hides it and any other value shows it. Deleting removes the record by
 * id through DBHelper, then removes it from the list and refreshes the rows.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Intruder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntruderAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    DBHelper db;
    /**
     * Replaced by the constructor argument, so deletions below remove entries from the caller's
     * own list object.
     */
    List<Intruder> data = new ArrayList<>();
    private Activity activity;
    int mode;

    /**
     * See the mode check in getView.
     */
    public IntruderAdapter(Activity activity, List<Intruder> data, int mode) {
        this.activity = activity;
        this.data = data;
        this.mode = mode;
        db = new DBHelper(activity);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the Intruder record.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // The holder is built once per inflated row and kept as its tag, so recycled rows skip the
        // view lookups.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.intruder_layout, null);

            holder = new ViewHolder();
            holder.txtDate = vi.findViewById(R.id.txtDate);
            holder.txtTime = vi.findViewById(R.id.txtTime);
            holder.appIcon = vi.findViewById(R.id.appIcon);
            holder.imgIntruder = vi.findViewById(R.id.imgIntruder);
            holder.imgDelete = vi.findViewById(R.id.imgDelete);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        holder.txtDate.setText(data.get(position).getDate());
        holder.txtTime.setText(data.get(position).getTime());
        Drawable d = null;
        try {
            // For an uninstalled package, d stays null and the icon is cleared.
            d = activity.getPackageManager().getApplicationIcon(data.get(position).getPacName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.appIcon.setImageDrawable(d);


        // Mode 1 hides the delete button
        if (mode == 1) {
            holder.imgDelete.setVisibility(View.GONE);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
        }

        File f = new File(data.get(position).getImgIntruder());
        // decodeFile gives null for a missing or unreadable file, which clears the photo.
        Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
        holder.imgIntruder.setImageBitmap(bmp);

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // position is the one captured at bind time; notifyDataSetChanged rebinds the
                // rows, so later rows get listeners with their shifted positions.
                db.deleteIntruderData(data.get(position).getId());
                data.remove(position);
                notifyDataSetChanged();


            }
        });


        return vi;
    }

    /**
     * Holds the row's child views so getView looks them up only when a row is first inflated.
     */
    public static class ViewHolder {

        public TextView txtDate;
        public TextView txtTime;
        public ImageView appIcon;
        public ImageView imgIntruder;
        public ImageView imgDelete;
    }
}
