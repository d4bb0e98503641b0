package welneren.videostatus.punjabivideostatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Rows of the exit and top-trending dialogs: an ad's icon and name. The parsers keep a null for a
 * bad entry; its row stays blank and can't be clicked, so positions still match the list.
 */
public class AdsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AdItem> ads;

    public AdsListAdapter(Context context, ArrayList<AdItem> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A null entry reports itself disabled, so the list treats its row as not clickable
        // instead of handing a null ad to the click handler.
        return ads.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every field below is set again each time, so a reused row never keeps
        // the previous ad's name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ads_list_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvAppName);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        AdItem ad = ads.get(position);
        tvName.setText(ad == null ? "" : ad.getName().trim());
        // Glide treats a null model as a failed load and shows temp_ad_icon. A recycled row
        // therefore drops its old icon too.
        Glide.with(context).load(ad == null ? null : ad.getIconUrl().trim())
                .placeholder(R.drawable.temp_ad_icon)
                .error(R.drawable.temp_ad_icon)
                .into(ivIcon);
        return convertView;
    }
}
