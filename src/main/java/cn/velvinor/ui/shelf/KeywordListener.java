/*
 * Single-method callback that receives a keyword string through onKeywordChanged.
 */
package cn.velvinor.ui.shelf;

public interface KeywordListener {
    void onKeywordChanged(String keyword);
}
