package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.Notifications;

import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater = null;

    List<Notifications> notificationsList;

    public NotificationListAdapter(Context c, List<Notifications> notificationsList)
    {
        mContext = c;
        inflater = ( LayoutInflater )mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notificationsList = notificationsList;

    }


    public void addItems(List<Notifications> notificationsList)
    {
        this.notificationsList = notificationsList;
        notifyDataSetChanged();
    }

    public int getCount() {

        return notificationsList.size();

    }

    public Object getItem(int position) {
        return notificationsList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.notification_item, null);
        TextView tv_alerttype = view.findViewById(R.id.tv_alerttype);
        TextView tv_alerttext = view.findViewById(R.id.tv_alerttext);
        TextView tv_alertdate = view.findViewById(R.id.tv_alertdate);
        ImageView img_alerttype = view.findViewById(R.id.img_alerttype);
        LinearLayout ll_notifipanel = view.findViewById(R.id.ll_notifipanel);

        Notifications mPanel = (Notifications) getItem(position);

        // A null type leaves the label with whatever text the layout supplies, while the literal
        // string "null" is shown as Others.
        if(mPanel.getAlertType() != null) {
            if (mPanel.getAlertType().equals("null")) {
                tv_alerttype.setText("Others");
            } else {
                tv_alerttype.setText(mPanel.getAlertType());
            }
        }

        // Null text or date fields likewise leave the layout's default text in place.
        if (mPanel.getAlertText() != null){
            tv_alerttext.setText(mPanel.getAlertText());
        }

        if (mPanel.getAlertDate() != null){
            tv_alertdate.setText(Utils.convertDateFormat(mPanel.getAlertDate()));
        }

        // Checks run top to bottom and the first match wins, so an exact "Low Battery Alert" gets
        // the battery icon before the broader contains("Battery") test can give it the unplug
        // icon. Equality and substring tests are mixed: e.g. "Ignition On" matches
        // contains("Ignition") and gets the unplug icon, and "Route Deviation" gets the distance
        // icon. A label matching nothing keeps the layout's default image.
        if (tv_alerttype.getText().equals("Low Battery Alert")){
            img_alerttype.setImageResource(R.drawable.ic_noti_battery);

        }else if (tv_alerttype.getText().equals("Device Unplugged") || (tv_alerttype.getText().toString().contains("Ignition")) || (tv_alerttype.getText().toString().contains("Emergency")) ||
                (tv_alerttype.getText().equals("Device Plugged")) || (tv_alerttype.getText().toString().contains("Battery")) || (tv_alerttype.getText().toString().contains("Device Removed"))){
            img_alerttype.setImageResource(R.drawable.ic_noti_unplug);

        }else if (tv_alerttype.getText().toString().contains("Deviation")){
            img_alerttype.setImageResource(R.drawable.ic_dis_trav);
        }
        else if (tv_alerttype.getText().equals("Overspeeding Alert")){
            img_alerttype.setImageResource(R.drawable.ic_noti_speed);
        }else if (tv_alerttype.getText().equals("Zone Entered")){
            img_alerttype.setImageResource(R.drawable.ic_noti_geo);
        }else if (tv_alerttype.getText().equals("Zone Exited")){
            img_alerttype.setImageResource(R.drawable.ic_noti_geo);
        }else if (tv_alerttype.getText().equals("Pickup Alert")){
            img_alerttype.setImageResource(R.drawable.ic_noti_pickup);
        }

        // Only odd positions are tinted; even rows keep the layout's background since every row is
        // freshly inflated.
        if (position % 2 != 0){
            ll_notifipanel.setBackgroundColor(parent.getResources().getColor(R.color.grey_box));
        }
        return view;
    }

}
