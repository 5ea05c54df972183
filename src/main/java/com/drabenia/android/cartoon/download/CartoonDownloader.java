/*
 * Loads an episode's viewer data and image URLs through the comic service, reports each outcome to
 * the ViewerPresenter, and can save the episode's pages to local files that loadComicInfo later
 * reads back. loadViewerInfo has to finish before anything that reads viewerInfo, and
 * loadImageInfo before getImageBaseUrl, getAuthUrl or buildImageUrls. getAuthUrl then sets
 * imageBaseUrl and authPath, which start2 uses to fetch the thumbnail and each page. Every written
 * file passes through onPageDone, which counts completions under a static lock and writes the save
 * record to the history database after the last one.
 */
package com.drabenia.android.cartoon.download;

import android.net.Uri;
import android.os.Environment;

import com.drabenia.android.cartoon.CartoonApplication;
import com.drabenia.android.cartoon.database.CacheList;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.viewer.ViewerPresenter;
import com.drabenia.android.common.ServiceFactory;
import com.drabenia.android.common.data.BookmarkItem;
import com.drabenia.android.common.data.ComicInfo;
import com.drabenia.android.common.data.ComicTempInfo;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.identity.StorageUtils;
import com.drabenia.android.common.interfaces.ComicService;
import com.drabenia.android.common.interfaces.TransientService;
import com.drabenia.android.common.response.ComicViewerResponse;
import com.drabenia.android.common.response.UrlResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.schedulers.Schedulers;

public class CartoonDownloader {

	private ViewerPresenter view;
	private ComicService service;
	private ComicViewerResponse viewerInfo;
	private UrlResponse imageInfo;

	/**
	 * Built by createCacheDir as <storage>/<pay method>/<btno>/<bsno>; each download is written
	 * there as <index>.cartoon.
	 */
	private StringBuilder cacheDir;
	private ArrayList<String> imageUrls;

	private boolean taste;
	/**
	 * True when viewerInfo came from a local save; isAccessible then treats every page as
	 * readable.
	 */
	private boolean tempLoaded;

	/**
	 * Built once by getAuthUrl; while it is non-empty, later calls return it unchanged even if
	 * viewerInfo has been replaced.
	 */
	private String authUrlCache;

	private String btno;
	private String bsno;
	private String thumbUrl;
	private String imageBaseUrl;
	/**
	 * Query path ending in "&page=", to which downloadPage appends the page number; only
	 * getAuthUrl sets it.
	 */
	private String authPath;
	
	private static int pageThreshold = 2;
	private static int fallbackPageCount;
	/**
	 * Static, so it is shared by all instances, and each start2 call replaces it; onPageDone
	 * synchronizes on whichever object the latest start2 created.
	 */
	private static Object lock = null;

	/**
	 * Number of completed downloads counted by onPageDone; start2 resets it to 0.
	 */
	private int pendingCount;

	public CartoonDownloader(ViewerPresenter view) {
		this.view = view;
		this.service = new ServiceFactory(CartoonApplication.getInstance()).createComicService();
	}

	/**
	 * Writes the last-seen entry and the seen-list row for the current episode, so viewerInfo must
	 * already be loaded. "isweb" is stored as "2", and the same 2 is passed as the seen-list type.
	 */
	public void recordHistory()
	{
		CartoonHistoryDao helper = new CartoonHistoryDao();
		CacheList.CacheEntry item = new CacheList().newEntry();
		ComicInfo info = viewerInfo.getInfo();
		
		item.putValue("btno", info.getBtno());
		item.putValue("bsno", info.getBsno());
		item.putValue("volume", info.getVolumeTxt());
		item.putValue("title", info.getTitle());
		item.putValue("thumb", thumbUrl);
		item.putValue("isweb", "2");
		item.putValue("reverse", info.getIsReverse());
		item.putValue("is_adult", info.getIsAdult());
		item.putValue("pay_method", info.getPayMethod());
		item.putValue("istaste", taste + "");
		
		helper.saveLastSeen(CartoonApplication.getInstance(), item);
		helper.saveSeenList(CartoonApplication.getInstance(), info.getBtno(), info.getBsno(), 2, info.getPayMethod());
	}

	/**
	 * A local save counts as fully accessible. Otherwise the book-valid flag must be exactly "1"
	 * or "TRUE", whereas isBookValid accepts any non-null value other than "0".
	 */
	private boolean isAccessible(){
		return tempLoaded || viewerInfo.getResult().getBookVaild().equals("1") || viewerInfo.getResult().getBookVaild().equals("TRUE");
	}

	/**
	 * The service is rooted at imageBaseUrl, so getAuthUrl must have set that field first.
	 */
	private TransientService createService(){
		TransientService service = new ServiceFactory(CartoonApplication.getInstance())
		.createTransientService(this.imageBaseUrl);
		return service;	
	}

	/**
	 * For example, pay method P, btno 10 and bsno 3 give <storage>/P/10/3; mkdirs also creates any
	 * missing parent directories.
	 */
	private void createCacheDir(){
		this.cacheDir = new StringBuilder(Util.getStorageDirectory(CartoonApplication.getInstance()).getAbsolutePath())
		.append("/")
		.append(viewerInfo.getInfo().getPayMethod())
		.append("/")
		.append(viewerInfo.getInfo().getBtno())
		.append("/")
		.append(viewerInfo.getInfo().getBsno());
		File file = new File(cacheDir.toString());
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Stores the save record under type "2" and returns the message for the view: one text on
	 * failure, another on success. A paid episode outside taste mode also records the pay end
	 * date. taste_page holds the free page count in taste mode and the total page count otherwise.
	 */
	private String saveTemporary() {
		CartoonHistoryDao dbHelper = new CartoonHistoryDao();
		ComicInfo comicInfo = viewerInfo.getInfo();
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("btno", comicInfo.getBtno());
		info.put("bsno", comicInfo.getBsno());
		info.put("title", comicInfo.getTitle());
		info.put("thumb", this.thumbUrl);
		info.put("volume_txt", comicInfo.getVolumeTxt());
		info.put("reverse", comicInfo.getIsReverse());
		info.put("next_bsno", comicInfo.getNextBsno());
		info.put("prev_bsno", comicInfo.getBeforeBson());
		info.put("is_adult", comicInfo.getIsAdult());
		info.put("pay_method", comicInfo.getPayMethod());
		if (!viewerInfo.getPay().getIsFree().equals("TRUE") && !taste)
			info.put("end_date", viewerInfo.getPay().getEndDate());
		info.put("istaste", taste + "");
		info.put("taste_page", taste ? viewerInfo.getInfo().getPageFree()
				: viewerInfo.getInfo().getPageTotal());

		if (!dbHelper.saveTempSave(CartoonApplication.getInstance(), info, "2"))
			return "임시저장에 실패하였습니다.";
		else
			return "임시저장되었습니다.";
	}

	/**
	 * Queues pages 1 to getPageCount inclusive; the requests are asynchronous, so pages can finish
	 * in any order.
	 */
	private void downloadPages(TransientService service) {
		for (int index = 1; index <= this.getPageCount(); index++) {
			downloadPage(service, index);
		}
	}

	/**
	 * The request path is authPath plus the page number, relative to the service base, so page 3
	 * ends in "&page=3".
	 */
	public void downloadPage(TransientService service, int index) {
		service.imageDownload(this.authPath + index).enqueue(new PageCallback(index));
	}

	/**
	 * Deletes a directory tree: children first, then the directory itself. When listFiles returns
	 * null, as it does for a path that is not a directory, nothing is deleted.
	 */
	private class DirectoryDeleter implements Runnable
	{
		private String path = null;

		public DirectoryDeleter(String path)
		{
			this.path = path;
		}

		private void deleteRecursive(String path)
		{
			File root = new File(path);
			File[] list = root.listFiles();
			if (list == null)
				return;
			for (int index = 0; index < list.length; index++)
			{
				if (list[index].isFile())
					list[index].delete();
				else if (list[index].isDirectory())
				{
					deleteRecursive(list[index].getAbsolutePath());
					list[index].delete();
				}
			}
			root.delete();
		}

		@Override
		public void run()
		{
			deleteRecursive(this.path);
		}
	}

	/**
	 * Writes the whole body to <cacheDir>/<index>.cartoon through one buffer and returns true. On
	 * an IOException it starts a DirectoryDeleter on that page path and returns false, which
	 * PageCallback treats like a failed download.
	 */
	private boolean writePage(ResponseBody body, int index) {
		StringBuilder sb = new StringBuilder(CartoonDownloader.this.cacheDir.toString()).append("/").append(index).append(".cartoon");
		try {
			FileChannel channel = new FileOutputStream(new File(sb.toString())).getChannel();
			byte[] data =  body.bytes();
			if (data.length == 0)
				new Throwable("이미지 내용이 없습니다");
			ByteBuffer buf = ByteBuffer.allocate(data.length);
			buf.put(data);
			// flip sets the limit to data.length and the position to 0, so write sends exactly the
			// bytes that were put.
			buf.flip();
			channel.write(buf);
			channel.close();
			return true;
		}
		catch (IOException e)
		{
			new Thread(new DirectoryDeleter(sb.toString())).start();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Handles one page or thumbnail download. The retry count lives on this callback, so every
	 * resend of the same page shares one budget.
	 */
	private class PageCallback implements Callback<ResponseBody> {

		private int pageIndex;
		private int retries = 0;

		public PageCallback(int index) {
			this.pageIndex = index;
		}

		@Override
		public void onFailure(Call<ResponseBody> call, Throwable e) {
			e.printStackTrace();
			// The first five failures each resend a clone; the sixth failure reports the error to
			// the view.
			if (retries < 5) {
				retries++;
				// A call can be enqueued only once, so the retry sends a clone that uses this same
				// callback.
				call.clone().enqueue(this);
				call.cancel();
			} else {
				e.printStackTrace();
				call.cancel();
				view.onError("실패");

			}
		}
		
		@Override
		public void onResponse(final Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
			// Runs on a new thread so the file write stays off the callback thread; onPageDone
			// runs on completion only when the page was written.
			final boolean[] written = new boolean[1];
			Observable.just(response).observeOn(Schedulers.newThread())
			.subscribeOn(Schedulers.newThread()).subscribe(
					new Action1<retrofit2.Response<ResponseBody>>() {
						@Override
						public void call(
								retrofit2.Response<ResponseBody> response) {
							// A non-200 status and a failed write both go through onFailure, so
							// they use the same retry budget as a network error.
							if(response.code() != 200){
								onFailure(call, new Throwable(response.code() + ""));
							}else if(!(written[0] = writePage(response.body(), pageIndex))){
								onFailure(call, new Throwable(response.code() + ""));
							}
						}
					},
					new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
						}
					},
					new Action0() {
						@Override
						public void call() {
							if (written[0])
								onPageDone();
						}
					});
		}
	}

	/**
	 * Requires more than 100 MiB free: 1024 * 1024 * 100 = 104857600 bytes, and exactly that
	 * amount still fails the check.
	 */
	private boolean hasEnoughSpace() {
		// The external storage root that getAvailableExternalBytes measures.
		if (!Environment.getExternalStorageDirectory().exists()
				|| StorageUtils.getAvailableExternalBytes() <= (1024 * 1024 * 100)) {
			return false;
		}
		return true;
	}

	/**
	 * True when the history database holds no save under type "2" for this btno and bsno; a null
	 * result also counts as not saved.
	 */
	private boolean isNotCached() {
		CartoonHistoryDao dbHelper = new CartoonHistoryDao();
		CacheList tempSaved = dbHelper.loadTempSave(CartoonApplication.getInstance(), viewerInfo.getInfo().getBtno(), viewerInfo
				.getInfo().getBsno(), "2", true);
		return tempSaved == null || tempSaved.size() == 0;
	}

	/**
	 * Space is checked before existing saves; the first failing check is reported to the view
	 * through onError, and the method then returns false.
	 */
	private boolean checkCacheAvailable() {
		if (!this.hasEnoughSpace()) {
			this.view.onError("SD카드 용량을 확인 후 다시 해주세요.");
			return false;
		} else if (!isNotCached()) {
			this.view.onError("이미 임시저장된 만화입니다.");
			return false;
		} else
			return true;
	}

	/**
	 * start2 queues the thumbnail plus getPageCount pages. With 3 pages the counter goes 1, 2, 3
	 * on the first three completions, and the fourth completion, the last of the four downloads,
	 * finds it equal and writes the save record. If any download never succeeds, the record is not
	 * written.
	 */
	private void onPageDone() {
		synchronized (lock) {
			if (pendingCount == this.getPageCount()) {
				// saveTemporary runs on the completing thread because of Schedulers.immediate, and
				// its message reaches the view on the main thread through onError, which here
				// carries the success message as well.
				Observable.create(new Observable.OnSubscribe<String>() {
					@Override
					public void call(Subscriber<? super String> t1) {
						t1.onNext(saveTemporary());
					}
				}).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String msg) {
						view.onError(msg);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
			} else
				pendingCount++;
		}
	}

	/**
	 * The thumbnail uses the bsno as its index, so it is written as <bsno>.cartoon beside the
	 * numbered pages; a non-numeric bsno throws NumberFormatException.
	 */
	private void downloadThumb(TransientService service) {
		downloadImage(service, this.thumbUrl, Integer.parseInt(viewerInfo.getInfo().getBsno()));
	}
	
	public void downloadImage(TransientService service, String imageUrl, int index){
		service.imageDownload(imageUrl).enqueue(new PageCallback(index));
	}
	/**
	 * Total pages when accessible, otherwise only the free pages; unlike getPageCount, no fallback
	 * applies.
	 */
	private int getPageLimit() {
		return Integer.parseInt(isAccessible() ? viewerInfo.getInfo()
				.getPageTotal() : viewerInfo.getInfo().getPageFree());
	}

	public void setTaste(boolean taste) {
		this.taste = taste;
	}

	public String getImageBaseUrl() {
		String url = this.imageInfo.getResult().getImgUrl();
		try {
			URL u = new URL(url);
			return "https://" + u.getHost() + "/" + u.getPath().trim().split("/")[1] + "/";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return this.imageInfo.getResult().getImgUrl().substring(0, 37);
	}

	public void setBsno2(String bsno) {
		this.bsno = bsno;
	}

	public void setTempLoaded(boolean tempLoaded) {
		this.tempLoaded = tempLoaded;
	}

	/**
	 * Stores an empty list on the bookmark part when it has none, then returns the stored list.
	 */
	public List<BookmarkItem> getBookmarks() {
		if (viewerInfo.getBookmark().getItem() == null)
			viewerInfo.getBookmark().setItem(new ArrayList<BookmarkItem>());
		return viewerInfo.getBookmark().getItem();
	}

	public void setBtno2(String btno) {
		this.btno = btno;
	}

	/**
	 * Requests image URLs for the current episode, asking for getPageLimit pages, off the main
	 * thread. A missing body or result, and any error, are replaced by UrlResponse.failed(). The
	 * stream therefore completes, and handleResult receives imageInfo on the main thread whether
	 * or not the request worked.
	 */
	public void loadImageInfo() {
		service.getImageUrl(viewerInfo.getInfo().getBtno(), viewerInfo.getInfo().getBsno(), viewerInfo
						.getResult().getAuth(), getPageLimit() + "")
				.subscribeOn(Schedulers.newThread())
				.map(new Func1<retrofit2.Response<UrlResponse>, UrlResponse>() {
					@Override
					public UrlResponse call(retrofit2.Response<UrlResponse> response) {
						if (response.body() != null && response.body().getResult() != null)
							imageInfo = response.body();
						else
							imageInfo = UrlResponse.failed();
						return imageInfo;
					}
				})
				.onErrorReturn(new Func1<Throwable, UrlResponse>() {
					@Override
					public UrlResponse call(Throwable td) {
						imageInfo = UrlResponse.failed();
						return imageInfo;
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UrlResponse>() {
					@Override
					public void call(UrlResponse response) {}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				}, new Action0() {
					@Override
					public void call() {
						view.handleResult(imageInfo);
					}
				});
	}

	/**
	 * Returns null until viewerInfo has been loaded or restored.
	 */
	public ComicInfo getComicInfo() {
		if (viewerInfo == null)
			return null;
		return viewerInfo.getInfo();
	}

	public ArrayList getImageUrls() {
		return this.imageUrls;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * Also sets imageBaseUrl and authPath, which createService and downloadPage read, so it must
	 * run before start2. The result is the base URL followed by authImage.php with the cmn, auth,
	 * btno and bsno values and an empty page value, so the page number is appended last.
	 */
	public String getAuthUrl() {
		if (authUrlCache == null || authUrlCache.isEmpty()) {
			this.imageBaseUrl = this.getImageBaseUrl();
			this.authPath = "authImage.php?cmn=" + viewerInfo.getResult().getCmn() + "&auth="
					+ viewerInfo.getResult().getAuth() + "&btno="
					+ viewerInfo.getInfo().getBtno() + "&bsno="
					+ viewerInfo.getInfo().getBsno() + "&page=";
			authUrlCache = this.imageBaseUrl + authPath;

		}
		return authUrlCache;
	}

	public boolean isTaste() {
		return taste;
	}

	public boolean isTempLoaded() {
		return this.tempLoaded;
	}

	public int getPageCount() {
		int pageCount = Integer.parseInt(isAccessible() ? viewerInfo.getInfo()
				.getPageTotal() : viewerInfo.getInfo().getPageFree());
		// Counts of 2 or less are replaced by fallbackPageCount when it has been set.
		if (pageCount <= pageThreshold)
			return fallbackPageCount > 0 ? fallbackPageCount : pageCount;
		else
			return pageCount;
	}

	/**
	 * Replaces the file name in imgUrl with a zero-padded page number and the episode's extension.
	 * With extension jpg, page 7 gives 007.jpg, page 42 gives 042.jpg and page 120 gives 120.jpg.
	 * Everything up to and including the last slash is kept, and the list is also stored in
	 * imageUrls.
	 */
	public ArrayList<String> buildImageUrls() {
		this.imageUrls = new ArrayList<String>();
		int lastSlash = this.imageInfo.getResult().getImgUrl().lastIndexOf("/");
		String url = this.imageInfo.getResult().getImgUrl().substring(0, lastSlash + 1);

		for (int index = 1; index <= this.getPageCount(); index++) {
			this.imageUrls.add(url
					+ (index < 10 ? "00" + index : ((index >= 100) ? index	+ "" : "0" + index)) + "."
					+ viewerInfo.getInfo().getImgExt());
		}
		return this.imageUrls;
	}

	public String getThumbUrl() {
		return this.thumbUrl;
	}

	/**
	 * Restores an episode from a local save for the btno and bsno set through setBtno2 and
	 * setBsno2, so a save must exist. It marks tempLoaded, rebuilds imageUrls from the files, and
	 * sets the total page count to the number of files found, which getPageCount then reads.
	 */
	public ComicTempInfo loadComicInfo() {
		CartoonHistoryDao db = new CartoonHistoryDao();

		ComicTempInfo temp = db.loadTempInfo(CartoonApplication.getInstance(), this.btno, this.bsno, "2", false);
		viewerInfo = temp.getResponse();
		tempLoaded = true;
		viewerInfo.getInfo().setBsno(this.bsno);
		viewerInfo.getInfo().setBtno(this.btno);

		loadCachedPages();
		viewerInfo.getInfo().setPageTotal(imageUrls.size() + "");

		return temp;
	}

	/**
	 * Builds file URIs from 1.cartoon to (n-1).cartoon, where n is the number of entries in the
	 * cache directory, so four files yield pages 1, 2 and 3. The URIs are built from numbers, and
	 * the names of the files actually present are not checked.
	 */
	public void loadCachedPages() {

		imageUrls = new ArrayList<String>();

		createCacheDir();

		StringBuilder fileName;
		File cacheFile;

		File[] files = new File(cacheDir.toString()).listFiles();
		if (files == null)
			return;
		// the thumbnail is stored in the same directory, so one file is left out
		for (int index = 1; index <= files.length - 1; index++) {
			fileName = new StringBuilder(cacheDir.toString()).append("/").append(index).append(".cartoon");
			cacheFile = new File(fileName.toString());
			imageUrls.add(Uri.fromFile(cacheFile).toString());
		}
	}

	/**
	 * Uses the same pattern as loadImageInfo: it fetches by bsno off the main thread, replaces a
	 * missing result or any error with ComicViewerResponse.failed(), and passes viewerInfo to
	 * handleResult on the main thread. Methods that read viewerInfo depend on this call having
	 * completed.
	 */
	public void loadViewerInfo() {
		service.getViewerInfo(this.bsno).subscribeOn(Schedulers.newThread())
				.map(new Func1<Response<ComicViewerResponse>, ComicViewerResponse>() {
					@Override
					public ComicViewerResponse call(Response<ComicViewerResponse> response) {
						if (response.body() != null && response.body().getResult() != null)
							viewerInfo = response.body();
						else
							viewerInfo = ComicViewerResponse.failed();
						return viewerInfo;
					}
				})
				.onErrorReturn(new Func1<Throwable, ComicViewerResponse>(){
					@Override
					public ComicViewerResponse call(Throwable t1) {
						viewerInfo = ComicViewerResponse.failed();
						return viewerInfo;
					}
				})
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicViewerResponse>() {
					@Override
					public void call(ComicViewerResponse response) {}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				}, new Action0() {
					@Override
					public void call() {
						view.handleResult(viewerInfo);
					}
				});;
	}

	public boolean isReverse() {
		return viewerInfo.getInfo().getIsReverse().equals("0");
	}

	public boolean isBookValid() {
		return viewerInfo.getResult().getBookVaild() != null
				&& !viewerInfo.getResult().getBookVaild().equals("0");
	}

	/**
	 * In taste mode the episode can be viewed without a valid book.
	 */
	public boolean canView() {
		return taste || isBookValid();
	}
	
	/**
	 * The counter and lock are reset before any request is queued, because callbacks call
	 * onPageDone from other threads. The directory is created before any file is written, and
	 * getAuthUrl must have run first.
	 */
	public void start2(){
		
		if(checkCacheAvailable()){
			this.pendingCount = 0;
			lock = new Object();
			TransientService service = createService();
			createCacheDir();
			downloadThumb(service);
			downloadPages(service);
		}
	}

}
