/*
 * Posted by FontDownloadListener on status 8 to mark the matching font list item as done. It finds
 * the item by name in the adapter published through FontAdapterHolder and sets its progress to
 * "100". For the two known downloadable fonts it points the path at the local file, then asks the
 * holder to redraw.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.app.AppConfig;

import java.util.List;

class RefreshFontItemRunnable implements Runnable
{
    private final String name;
    final FontDownloadListener listener;

    RefreshFontItemRunnable(FontDownloadListener fontdownloadlistener, String name)
    {
        super();
        listener = fontdownloadlistener;
        this.name = name;
    }

    public void run()
    {
        //下载完成之后，更新字体列表
        if (FontAdapterHolder.getAdapter() != null) {
            List<FontItem> fontItems = FontAdapterHolder.getAdapter().getItems();
            if (fontItems != null) {
                int size = fontItems.size();

                for (int i = 0; i < size; i++) {
                    FontItem fontitem = fontItems.get(i);
                    // Only the first item with this name is changed.
                    if (fontitem.name.equals(name)) {
                        fontitem.downloadProgress = "100";
                        //更新文件路径
                        if("\u65b9\u6b63\u5170\u4ead\u9ed1".equals(name)){
                            fontitem.filePath= AppConfig.fontDir +"fzlth.TTF";
                        }else if("\u65b9\u6b63\u65b0\u4e66\u5b8b".equals(name)){
                            fontitem.filePath= AppConfig.fontDir +"fzst_GBK.ttf";
                        }
                        break;
                    }
                }
                //更新后刷新界面
                FontAdapterHolder.notifyDataSetChanged();
            }
        }
    }
}
