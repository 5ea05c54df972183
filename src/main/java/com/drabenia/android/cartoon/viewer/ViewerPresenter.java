/*
 * Connects a View2 screen to a CartoonDownloader that it creates, passing itself to the
 * downloader. parseIntent copies the launching intent's extras into the downloader. startViewer,
 * reload and dismiss each turn the loading indicator on and then start a downloader request.
 * handleResult, onComplete and onError take results back to the screen. handleResult sends a
 * REC100 ComicViewerResponse through close and dismiss into an image-info load, and shows content
 * for a REC100 UrlResponse. The remaining getters forward downloader state unchanged.
 */
package com.drabenia.android.cartoon.viewer;

import android.content.Intent;
import android.widget.Toast;

import com.drabenia.android.cartoon.CartoonApplication;
import com.drabenia.android.cartoon.download.CartoonDownloader;
import com.drabenia.android.common.data.BookmarkItem;
import com.drabenia.android.common.data.ComicInfo;
import com.drabenia.android.common.data.ComicTempInfo;
import com.drabenia.android.common.response.ComicViewerResponse;
import com.drabenia.android.common.response.ResultHolder;
import com.drabenia.android.common.response.UrlResponse;

import java.util.ArrayList;
import java.util.List;

public class ViewerPresenter implements ViewerContract
{
    private ViewerContract.View2 view;
    /**
     * Made once in the constructor; parseIntent and every load method act on this same instance.
     */
    private CartoonDownloader dataModel;

    public ViewerPresenter(ViewerContract.View2 view)
    {
        this.view = view;
        dataModel = new CartoonDownloader(this);
    }

    public void load()
    {
        dataModel.recordHistory();
    }

    public void parseIntent(Intent intent)
    {
        // Absent string extras arrive as null, and both boolean extras default to false.
        dataModel.setBtno2(intent.getStringExtra("btno"));
        dataModel.setBsno2(intent.getStringExtra("bsno"));
        dataModel.setThumbUrl(intent.getStringExtra("thumb"));
        dataModel.setTaste(intent.getBooleanExtra("taste", false));
        dataModel.setTempLoaded(intent.getBooleanExtra("isTmp", false));
    }

    public void handleResult(ResultHolder result)
    {
        // Needs a non-null result and code. A REC100 result that is neither response type changes
        // nothing.
        if(result.getResult().getCode().equals("REC100"))
        {
            if(result instanceof ComicViewerResponse)
            {
                close();
            }
            else if(result instanceof UrlResponse)
            {
                onComplete();
            }
        }
        else
        {
            // Any other code shows its message as a short toast on the application context, then
            // closes the screen.
            Toast.makeText(CartoonApplication.getInstance(), result.getResult().getMessage(), Toast.LENGTH_SHORT).show();
            view.close();
        }
    }

    public void onError(String message)
    {
        view.hideLoading();
        view.showMessage(message);
    }

    public void onComplete()
    {
        view.hideLoading();
        view.showContent();
    }

    public void close()
    {
        dismiss();
    }

    public List<BookmarkItem> getBookmarks()
    {
        return dataModel.getBookmarks();
    }

    public ComicInfo getComicInfo()
    {
        return dataModel.getComicInfo();
    }


    /**
     * The loading indicator is turned on here; within this class only onComplete and onError call
     * hideLoading.
     */
    public void dismiss()
    {
        view.setLoading(true);
        dataModel.loadImageInfo();
    }

    public void reload()
    {
        view.setLoading(true);
        dataModel.loadViewerInfo();
    }

    public String getThumbUrl()
    {
        return dataModel.getAuthUrl();
    }

    public String getPayMethod2()
    {
        // Calling this before comic info exists throws NullPointerException; hasComicInfo tests
        // for that case.
        return dataModel.getComicInfo().getPayMethod();
    }

    public String getSeriesNo()
    {
        return dataModel.getThumbUrl();
    }

    public int getCurrentPage()
    {
        return dataModel.getPageCount();
    }

    public ComicTempInfo getTempInfo()
    {
        return dataModel.loadComicInfo();
    }

    public ArrayList<String> getPageUrls()
    {
        ArrayList urls = dataModel.getImageUrls();
        // Uses the stored list when present, otherwise builds a new one with buildImageUrls.
        return urls == null ? dataModel.buildImageUrls() : urls;
    }

    public boolean hasComicInfo()
    {
        return dataModel.getComicInfo() != null;
    }

    public boolean isLoaded()
    {
        // Reads the downloader's isTaste, the flag parseIntent sets from the "taste" extra.
        return dataModel.isTaste();
    }

    public boolean isTaste()
    {
        return dataModel.isReverse();
    }

    public boolean isTempComic()
    {
        // Reads the flag parseIntent sets from the "isTmp" extra.
        return dataModel.isTempLoaded();
    }

    public boolean isLastPage()
    {
        return dataModel.isBookValid();
    }

    public boolean isFirstPage()
    {
        return dataModel.canView();
    }


    public void hideView()
    {
        view.finishView();
    }


    // Start loading the content
    public void startViewer()
    {
        // Turns the indicator on before start2 so it shows while the request runs.
        view.setLoading(true);
        dataModel.start2();
    }
}
