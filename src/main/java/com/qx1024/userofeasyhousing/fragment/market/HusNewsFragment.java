/*
 * Shows one category of market news as a list with pull-to-refresh and load-more. The category
 * code 10, 20 or 30 comes from the "page" argument. It picks the empty-view text, the title passed
 * to detail screens, and the category sent with each request. Refresh asks for page 1 and
 * load-more asks for pageNum + 1 until totalPage is reached. The tag-84 response replaces
 * newsDatas on page 1 and appends on later pages, and the adapter reads that same list. A tap
 * opens a web view when the item has a URL, otherwise a rich-text detail screen.
 */
package com.qx1024.userofeasyhousing.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.consulte.ConsultRichDetailActivity;
import com.qx1024.userofeasyhousing.activity.tools.X5WebViewActivity;
import com.qx1024.userofeasyhousing.adapter.MarketNewsQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseEstNews;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场中新闻列表资讯
 */
public class HusNewsFragment extends BaseFragment {

  private View view;
  private RecyclerView market_news_recy;
  private MarketNewsQuickAdapter marketNewsQuickAdapter;
  /**
   * This list is handed to the adapter when it is built. It is only cleared and appended to, never
   * reassigned, so the adapter keeps seeing the current items.
   */
  private List<HouseEstNews> newsDatas = new ArrayList<>();
  private MineListEmptyView husnews_fra_empty;
  /**
   * pageNum and totalPage are copied from each tag-84 response. Both start at 1, so load-more
   * stops at once until the first response arrives.
   */
  private int pageNum = 1;
  private int totalPage = 1;
  /**
   * Category code from the arguments. It stays 0 without arguments, so initData sets no empty text
   * and getTitle falls back to the app name.
   */
  private int page;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_hus_news, container, false);
    return view;
  }

  /**
   * 首次可见时初始化操作
   */
  @Override
  protected void onFragmentFirstVisible() {
    super.onFragmentFirstVisible();
    // initBuddle must come before initData and getTitle, which read page. initView must come
    // before the rest, which use its views, including the inherited refreshLayout.
    initBuddle();
    initView();
    initData();
    initAdapter();
    setupTrickRefresh();
  }

  private void initBuddle() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      page = bundle.getInt("page");
    }
  }

  private void initView() {
    refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
    market_news_recy = (RecyclerView) view.findViewById(R.id.market_news_recy);
    husnews_fra_empty = (MineListEmptyView) view.findViewById(R.id.husnews_fra_empty);
  }

  private void initData() {
    // There is no default case, so a code other than 10, 20 or 30 leaves the empty view's text
    // unchanged.
    switch (page) {
      case 10: {
        husnews_fra_empty.setContent("暂无房产新闻");
        break;
      }
      case 20: {
        husnews_fra_empty.setContent("暂无政策法规");
        break;
      }
      case 30: {
        husnews_fra_empty.setContent("暂无专家点评");
        break;
      }
    }
  }

  private void initAdapter() {
    marketNewsQuickAdapter = new MarketNewsQuickAdapter(newsDatas);
    market_news_recy.setLayoutManager(new LinearLayoutManager(getContext()));
    market_news_recy.setAdapter(marketNewsQuickAdapter);
    marketNewsQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        HouseEstNews estNews = newsDatas.get(position);
        String url = estNews.getUrl();
        String content = estNews.getContent();
        // A null or empty URL goes to the rich-text screen, which gets the item's content and id
        // instead.
        if (!TextUtils.isEmpty(url)) {
          Intent intent = new Intent(getContext(), X5WebViewActivity.class);
          intent.putExtra("url", url);
          intent.putExtra("title", getTitle());
          startActivity(intent);
        } else {
          Intent intent = new Intent(getContext(), ConsultRichDetailActivity.class);
          intent.putExtra("title", getTitle());
          intent.putExtra("content", content);
          intent.putExtra("quotationId", estNews.getId());
          intent.putExtra("consultType", ConsultRichDetailActivity.CONSULT_TYPE_SHOWHUSNEWS);
          // The view count is raised locally 400 ms after the click, not from a server reply.
          // notifyItemChanged with the "onlyNum" payload rebinds just that row rather than the
          // whole list.
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              newsDatas.get(position).setNum(newsDatas.get(position).getNum() + 1);
              marketNewsQuickAdapter.notifyItemChanged(position, "onlyNum");
            }
          }, 400L);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * 获取标题类型
   */
  private String getTitle() {
    // Example: page 20 gives "政策法规"; page 0 or any unlisted code gives Constant.getAppName().
    String title;
    switch (page) {
      case 10: {
        title = "房产新闻";
        break;
      }
      case 20: {
        title = "政策法规";
        break;
      }
      case 30: {
        title = "专家点评";
        break;
      }
      default: {
        title = Constant.getAppName();
      }
    }
    return title;
  }

  @Override
  public void onTrRefresh() {
    super.onTrRefresh();
    // Refresh always requests page 1 whatever pageNum is; a response with currentPage 1 then
    // clears the old items.
    WebServiceApi.getInstance().getHoseNew(this, page, 1);
  }

  @Override
  public void onTrLoadMore() {
    super.onTrLoadMore();
    // Example: pageNum 3 and totalPage 3 only stop the loading indicator and send no request.
    if (pageNum >= totalPage) {
      refreshLayout.finishPoping();
      return;
    }
    WebServiceApi.getInstance().getHoseNew(this, page, pageNum + 1);
  }

  @Override
  public void OnSuccessData(APIResponse apiResponse, Integer tag) {
    super.OnSuccessData(apiResponse, tag);
    switch (tag) {
      case 84: {
        List<HouseEstNews> temp = apiResponse.data.list;
        pageNum = apiResponse.data.page.currentPage;
        totalPage = apiResponse.data.page.totalPage;
        // Only a first-page response replaces the list; any later page is appended after the
        // existing items.
        if (pageNum == 1) {
          newsDatas.clear();
        }
        if (temp != null && temp.size() > 0) {
          newsDatas.addAll(temp);
        }

        // The empty view depends on the merged list, so an empty later page still keeps the
        // earlier items on screen.
        if (newsDatas != null && newsDatas.size() > 0) {
          husnews_fra_empty.setVisibility(View.GONE);
        } else {
          husnews_fra_empty.setVisibility(View.VISIBLE);
        }
        marketNewsQuickAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  @Override
  public void onFinishData(Integer tag, int resultType) {
    super.onFinishData(tag, resultType);
    switch (tag) {
      case 84: {
        // Stops the refresh or load-more indicator for tag 84 whatever resultType is.
        refreshLayout.finishPoping();
        break;
      }
    }
  }
}
