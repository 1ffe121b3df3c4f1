package com.lanvozo.veface.controller.article;

import java.util.ArrayList;

/**
 * Receives the pages of an article list request. RequestArticleListTask calls every method on the
 * UI thread, setNextPage always first.
 */
public interface ArticleListDataChangedListener {

    /**
     * @param nextPageId 下一页的页码，"0" 表示没有下一页
     */
    void setNextPage(String nextPageId);

    /**
     * 刷新：用第一页替换列表。The eight lists are parallel, one index per article.
     */
    void setData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList);

    /**
     * 加载更多：把下一页追加到列表后面。
     */
    void addData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList);

    /**
     * Ends a refresh, whether it succeeded or failed.
     */
    void finishRefreshing();

    /**
     * Ends a load-more.
     *
     * @param onError true when the page could not be loaded
     */
    void finishLoading(boolean onError);
}
