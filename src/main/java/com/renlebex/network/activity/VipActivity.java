/*
 * Shows the VIP plans and an optional event banner, building both from values kept in the default
 * MMKV store rather than from a request. onCreate lays the screen out edge to edge, wires the
 * toolbar back button and gives the RecyclerView a vertical LinearLayoutManager. initVipItem then
 * parses the stored JSON array into VipItem objects for a VipAdapter, and initNewEvent shows or
 * hides the banner.
 */
package com.renlebex.network.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.network.R;
import com.renlebex.network.adapter.VipAdapter;
import com.renlebex.network.bean.VipItem;
import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_vip);
        setLightStatus();

        // EdgeToEdge lets content draw under the status and navigation bars, so the root is padded
        // by the system bar insets to keep views clear of them. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.vip_view_root), (v, insets) ->
        {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.vip_toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerview_vip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initVipItem();
        initNewEvent();

    }

    private void initNewEvent()
    {
        CardView topEventLayout = findViewById(R.id.purchase_top_event_layout);
        TextView eventTv = findViewById(R.id.purchase_event_tv);
        String eventText = mmkv.decodeString("new_event_message");

        // The banner text is applied only when Utils reports an event running; otherwise the card
        // is taken out of the layout entirely with GONE.
        if(Utils.INSTANCE.isStartNewEvent())
        {
            topEventLayout.setVisibility(View.VISIBLE);
            eventTv.setText(eventText);
        }else
        {
            topEventLayout.setVisibility(View.GONE);
        }


    }

    private void initVipItem()
    {
        List<VipItem> vipItemList = new ArrayList<>();

        try
        {
            // A missing or malformed stored string, or an entry lacking any required key, throws
            // here or in the loop. Items parsed before the failure stay in the list, and the
            // adapter is still attached below.
            JSONArray vipArray = new JSONArray(mmkv.decodeString("vip_list"));

            for(int i = 0; i < vipArray.length(); i++)
            {
                JSONObject jsonObject = vipArray.getJSONObject(i);
                int index = jsonObject.getInt("index");
                String vipType = jsonObject.getString("vipType");
                String vipTypeContext = jsonObject.getString("vipTypeContext");
                String vipPrice = jsonObject.getString("vipPrice");
                String cnyCurPrice = jsonObject.getString("cnyCurPrice");
                String uPrice = jsonObject.getString("uPrice");
                String itemBgRes = jsonObject.getString("itemBgRes");

                // getIdentifier returns 0 when no drawable has that name, so the item then carries
                // resource id 0.
                int drawableResId = getResources().getIdentifier(itemBgRes, "drawable", getPackageName());

                // vipPrice and cnyCurPrice both go through the vip_price_tv format string, while
                // uPrice is passed unformatted.
                vipItemList.add(new VipItem(index, vipType, vipTypeContext, getString(R.string.vip_price_tv, vipPrice), getString(R.string.vip_price_tv, cnyCurPrice), uPrice, drawableResId));
            }

        }catch (Exception e)
        {
            Log.d("com.renlebex.network", "会员列表报错: " + e.getMessage());
        }

        VipAdapter adapter = new VipAdapter(vipItemList, VipActivity.this);
        recyclerView.setAdapter(adapter);
    }

}
