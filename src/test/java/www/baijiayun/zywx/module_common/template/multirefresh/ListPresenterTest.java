/*
 * Robolectric tests of ListPresenter's paging. A fake DataView records each callback as a string,
 * and the presenter's getListObservable serves 15 ids at 10 a page while recording each page
 * number asked. The tests compare both logs against the expected order of requests and callbacks.
 * idle() waits until every page asked has been answered with a "finish" callback.
 */
package www.baijiayun.zywx.module_common.template.multirefresh;

import android.os.Looper;

import com.baijiayun.basic.mvp.BaseModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import www.baijiayun.zywx.module_common.bean.ListItemResult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListPresenterTest {
    /**
     * Callback log in order of arrival; the assertions compare its string form.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Page numbers in the order the presenter requested them.
     */
    private final List<Integer> pagesAsked = new ArrayList<>();

    /** A page of ids from..to of total items, 10 a page. */
    private static ListItemResult<Integer> page(int page, int total) {
        // For page 2 of 15 the loop runs from i = 10 to 14, giving "10,11,12,13,14"; total_page is
        // (15 + 9) / 10 = 2. Page 1 gives ids 0 to 9.
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * 10; i < Math.min(total, page * 10); i++) {
            list.append(list.length() == 0 ? "" : ",").append(i);
        }
        String json = "{\"status\":200,\"data\":{\"list\":[" + list + "],\"page\":" + page
                + ",\"total_page\":" + ((total + 9) / 10) + "}}";
        return new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<ListItemResult<Integer>>() {
        }.getType());
    }

    /**
     * Records only the callbacks the tests check; the others are left empty.
     */
    private final DataView<Integer> view = new DataView<Integer>() {
        public void dataSuccess(List<Integer> data, boolean isFirstPage) {
            calls.add("data " + data.size() + " first=" + isFirstPage);
        }

        public void loadFinish(boolean haveNextPage) {
            calls.add("finish more=" + haveNextPage);
        }

        public void showNoMoreToast() {
            calls.add("nomore");
        }

        public void showLoadView() {
            calls.add("loading");
        }

        public void showNoNetWork() {
        }

        public void showNoData() {
            calls.add("nodata");
        }

        public void showErrorData() {
        }

        public void showToastMsg(String msg) {
        }

        public void showLoadV() {
        }

        public void showLoadV(String msg) {
        }

        public void closeLoadV() {
        }

        public void jumpToLogin() {
        }
    };

    /**
     * Every page comes from the same 15-item list, so page 1 has 10 ids and page 2 has 5.
     */
    private final ListPresenter<Integer, ListItemResult<Integer>, DataView<Integer>, BaseModel> presenter =
            new ListPresenter<Integer, ListItemResult<Integer>, DataView<Integer>, BaseModel>(view) {
                @Override
                public Observable<ListItemResult<Integer>> getListObservable(int page, int type) {
                    pagesAsked.add(page);
                    return Observable.just(page(page, 15));
                }
            };

    private void idle() throws InterruptedException {
        // Polls at most 50 times, 20 ms each, draining the main looper every time, until the
        // "finish" count catches up with the pages asked. A page that never answers makes it wait
        // all 50 rounds.
        for (int i = 0; i < 50 && pagesAsked.size() > callsOfData(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int callsOfData() {
        int n = 0;
        // One "finish" entry is logged per page answered, so this count is the number of completed
        // requests.
        for (String c : calls) if (c.startsWith("finish")) n++;
        return n;
    }

    @Test
    public void firstPageReplacesLaterPagesAppendRefreshStartsOver() throws Exception {
        // The first call asks page 1 and logs "loading". The page brings 10 ids as the first page
        // and reports more to come, since it is page 1 of 2.
        presenter.getList(3);
        idle();
        // Asks page 2: 5 ids appended as not first, no next page, then "nomore".
        presenter.getList(false);
        idle();
        // A refresh asks page 1 again and the data again comes as a first page.
        presenter.getList(true);
        idle();
        assertEquals("[1, 2, 1]", pagesAsked.toString());
        assertEquals("[loading, data 10 first=true, finish more=true, data 5 first=false, finish more=false, nomore, "
                + "data 10 first=true, finish more=true]", calls.toString());
    }

    @Test
    public void aRefreshWhileTheNextPageIsStillLoadingStartsOver() throws Exception {
        ListPresenter<Integer, ListItemResult<Integer>, DataView<Integer>, BaseModel> slowNextPage =
                new ListPresenter<Integer, ListItemResult<Integer>, DataView<Integer>, BaseModel>(view) {
                    @Override
                    public Observable<ListItemResult<Integer>> getListObservable(int page, int type) {
                        pagesAsked.add(page);
                        // Observable.never() leaves page 2 pending forever, so the refresh arrives
                        // while that request is still open.
                        return page == 2 ? Observable.never() : Observable.just(page(page, 15));
                    }
                };
        slowNextPage.getList(3);
        idle();
        slowNextPage.getList(false);
        // The refresh is not held back by the pending page 2. Page 1 is asked again, and its
        // "finish more=true" is the last callback, since page 2 never answers.
        slowNextPage.getList(true);
        idle();
        assertEquals("[1, 2, 1]", pagesAsked.toString());
        assertEquals("finish more=true", calls.get(calls.size() - 1));
    }
}
