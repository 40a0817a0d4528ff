/*
 * Shows one community service provider passed in through the intent and pages in that provider's
 * remarks over xmpp. onCreate reads the provider and builds the views. It then installs
 * backHandler as the global xmpp.jsonHandler before asking for page 0, so the reply has a
 * receiver. Replies land in backHandler, which appends remarks to the shared stars list behind the
 * adapter. Scrolling to the bottom of a full page advances curr_page and requests the next page. A
 * missing avatar is fetched on a worker thread and shown through handler, and onDestroy releases
 * the xmpp hook and the bitmap.
 */
package xhc.phone.ehome.community.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.networks.GetBitmapFROMInternet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.adapters.CommuntityServerStarAdapter;
import xhc.phone.ehome.community.entity.CommunityStarInfo;
import xhc.phone.ehome.community.entity.CommuntityPeopleInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

public class CommunityServerDetailedActivity extends Activity implements OnClickListener {
  TextView backTv, titleTv;
  TextView addTv;
  ImageView iconIv;
  TextView usernameTv, servertypeTv, introduceTv, addressTv, contactWayTv;
  RatingBar ratingBar;
  ListView remarkLv;
  /**
   * Holds the remarks loaded so far across all pages. The adapter renders this list directly, and
   * the list only grows by appending.
   */
  ArrayList<CommunityStarInfo> stars = new ArrayList<CommunityStarInfo>();
  CommuntityServerStarAdapter communityAdapter;
  CommuntityPeopleInfo mCommuntityInfo;
  /**
   * Number of remarks requested per page, used both as the request's total and to check whether
   * the last page came back full.
   */
  final int page_count = 5;
  /**
   * Zero-based index of the newest page requested. It is rolled back when a request fails, so the
   * same page can be asked for again.
   */
  int curr_page = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.community_server_detailed_activity);
    // The provider and its bitmap travel in one bundle extra named communtityInfo, under the keys
    // communtityInfo and bitmap.
    mCommuntityInfo = (CommuntityPeopleInfo) getIntent().getBundleExtra("communtityInfo")
                                                        .getSerializable("communtityInfo");
    mCommuntityInfo.bit = (Bitmap) getIntent().getBundleExtra("communtityInfo").getParcelable("bitmap");
    communityAdapter = new CommuntityServerStarAdapter(this, stars);
    initView();
    // Registered before the first request so that the reply to page 0 reaches backHandler.
    xmpp.jsonHandler = backHandler;
    initData(curr_page);
  }

  /**
   * 获取评论的数据
   */
  private void initData(int currPage) {
    try {
      JSONObject jsonO = new JSONObject();
      jsonO.put("type", 3670);
      JSONObject jsonO2 = new JSONObject();
      jsonO.put("values", jsonO2);
      jsonO2.put("community_service_id", "");
      jsonO2.put("from_username", this.mCommuntityInfo.user);
      jsonO2.put("total", this.page_count);
      // The offset counts whole pages, so page 2 asks for 5 remarks starting at 10.
      jsonO2.put("offset", currPage * this.page_count);
      SendToProperty.sendToXmpp(jsonO.toString());
    } catch (Exception e) {
      // If building or sending fails for the newest page, curr_page steps back so a later scroll
      // retries it. Page 0 is never decremented.
      if (currPage == curr_page && curr_page > 0) curr_page--;
    }
  }

  /**
   * 初始化界面
   */
  private void initView() {
    backTv = (TextView) findViewById(R.id.tv_top_back);
    titleTv = (TextView) findViewById(R.id.tv_top_title);

    addTv = (TextView) findViewById(R.id.tv_top_add);
    addTv.setVisibility(View.VISIBLE);
    titleTv.setText(getString(R.string.server_create));
    backTv.setOnClickListener(this);
    addTv.setOnClickListener(this);
    remarkLv = (ListView) findViewById(R.id.lv_community_server_detailed_remark);
    usernameTv = (TextView) findViewById(R.id.tv_communtity_server_detailed_username);
    iconIv = (ImageView) findViewById(R.id.iv_communtity_server_detailed_icon);
    ratingBar = (RatingBar) findViewById(R.id.ratingbar_communtity_server_detailed_rating);
    servertypeTv = (TextView) findViewById(R.id.tv_communtity_server_detailed_servertype);
    introduceTv = (TextView) findViewById(R.id.tv_communtity_server_detailed_introduce);
    addressTv = (TextView) findViewById(R.id.tv_communtity_server_detailed_address);
    contactWayTv = (TextView) findViewById(R.id.tv_communtity_server_detailed_contact_way);
    remarkLv.setAdapter(communityAdapter);
    if (mCommuntityInfo != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(getString(R.string.username)).append(":").append(mCommuntityInfo.user).append("\n\n");
      sb.append(getString(R.string.name)).append(":").append(mCommuntityInfo.name).append("\n\n");
      sb.append(getString(R.string.age)).append(":").append(mCommuntityInfo.age).append("\n\n");
      // A sex value of 0 shows the man label, and any other value shows the woman label.
      sb.append(getString(R.string.sex)).append(":")
        .append(mCommuntityInfo.sex == 0 ? getString(R.string.man) : getString(R.string.woman)).append("\n\n");
      sb.append(getString(R.string.contacts)).append(":").append(mCommuntityInfo.tel);
      iconIv.setImageBitmap(mCommuntityInfo.bit);
      usernameTv.setText(sb.toString());
      ratingBar.setRating(mCommuntityInfo.star);
      servertypeTv.setText(mCommuntityInfo.serviceType);
      introduceTv.setText(mCommuntityInfo.introduce);
      addressTv.setText(":" + mCommuntityInfo.address);
      contactWayTv.setText(mCommuntityInfo.tel);
      // No bitmap came with the intent, so the icon is downloaded in the background.
      if (mCommuntityInfo.bit == null) this.downIcon();
    }
    this.remarkLv.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          if (view.getLastVisiblePosition() == view.getCount() - 1) {
            // 滚动到底部且当前页已满时加载下一页
            if (stars.size() == (curr_page + 1) * page_count) {
              // For example, with curr_page 0 and 5 stars the page was full, so page 1 is
              // requested. With 3 stars the page was short, so nothing is sent.
              curr_page++;
              initData(curr_page);
            }
          } else if (view.getFirstVisiblePosition() == 0) {

          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }
    });
  }

  /**
   * Created on the thread that builds the activity, so handleMessage runs there and can set iconIv
   * once downIcon's worker finishes.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (iconIv != null) iconIv.setImageBitmap(mCommuntityInfo.bit);
    }
  };

  private synchronized void downIcon() {
    new Thread() {
      public void run() {
        // Runs off the UI thread. The result is stored on the shared info object and reaches the
        // view only through handler.
        mCommuntityInfo.bit = GetBitmapFROMInternet.getHttpBitmapBySize(50, mCommuntityInfo.icon);
        if (handler != null) {
          handler.sendEmptyMessage(0);
        }
      }

    }.start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleared only if it is still this screen's handler, so a handler installed by another screen
    // is left in place.
    if (xmpp.jsonHandler == backHandler) xmpp.jsonHandler = null;
    if (mCommuntityInfo != null && mCommuntityInfo.bit != null) {
      // The bitmap is recycled and the reference dropped, so the info object keeps no recycled
      // bitmap.
      mCommuntityInfo.bit.recycle();
      mCommuntityInfo.bit = null;
    }
  }

  Handler backHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      if (msg.what == 44) {

      } else if (msg.what == 1000) {
        try {
          // Only what 1000 carries a reply: the text of obj is parsed as JSON with a type and a
          // values object that holds result.
          JSONObject jsonO = new JSONObject(msg.obj.toString());
          JSONObject jsonValue = jsonO.getJSONObject("values");

          // The loading dialog is dismissed for any reply that has a values object, whatever its
          // result.
          LoadingDialogUtil.dismiss();
          if (jsonValue.getInt("result") == 0) {
            if (jsonO.getInt("type") == 3670) {
              JSONArray jsonA = jsonValue.getJSONArray("remarks");
              for (int i = 0; i < jsonA.length(); i++) {
                JSONObject jsonT = jsonA.getJSONObject(i);
                CommunityStarInfo communityStar = new CommunityStarInfo();
                communityStar.content = jsonT.getString("content");
                communityStar.create_time = jsonT.getString("create_time");
                // Remarks without a nickname fall back to the username field.
                communityStar.nickname = jsonT.has("nickname") ? jsonT.getString("nickname") : jsonT
                                                                                                     .getString("username");
                communityStar.starId = jsonT.getString("commentid");
                stars.add(communityStar);
              }
              communityAdapter.notifyDataSetChanged();
            } else if (jsonO.getInt("type") == 3669) {
              // Type 3669 with result 0 closes this screen.
              finish();
            }
          } else if (jsonO.getInt("type") == 3670 && curr_page > 0) {
            // A failed remarks page rolls curr_page back, matching the rollback in initData, so
            // the bottom-scroll check can request that page again.
            curr_page--;
          }
        } catch (Exception e) {
        }
      }
    }
  };

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_top_back) {
      this.finish();
    } else if (v.getId() == R.id.tv_top_add) {
      // The add button opens CommunityServerAddActivity with this provider's user, name (as
      // nickname) and tel. It does nothing without a provider.
      if (mCommuntityInfo != null)
        this.startActivity(new Intent(this, CommunityServerAddActivity.class).putExtra("username",
                                                                                       mCommuntityInfo.user)
                                                                             .putExtra("nickname", mCommuntityInfo.name)
                                                                             .putExtra("tel", mCommuntityInfo.tel));
    }
  }

}
