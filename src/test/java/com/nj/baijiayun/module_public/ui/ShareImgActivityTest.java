/*
 * Opens ShareImgActivity with a ShareInfo whose url the backend must turn into a QR code. It waits
 * for the banner's two template pages and for qrBase64, then taps the first of four share targets.
 * Finally it checks that the rendered card goes out as an ACTION_SEND whose stream Uri belongs to
 * the app's FileProvider. NATIVE graphics mode makes Canvas draw real pixels, which the card image
 * depends on.
 */
package com.nj.baijiayun.module_public.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nj.baijiayun.NjBackend;
import com.nj.baijiayun.NjTestSupport;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.share_login.ShareInfo;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImgActivityTest {
    @Test
    public void showsTemplatesAndQrCodeAndSharesTheRenderedCard() throws Exception {
        // Glide is a process singleton: drop the one an earlier test built on its own cache folder
        Glide.tearDown();
        server.BackendServer server = NjBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImgActivity.class)
                .putExtra("shareInfo", new ShareInfo("高等数学", "名师精讲", "http://localhost/course/1"));
        // visible() attaches the activity's window, so its views are laid out and can be drawn
        // into the shared image.
        ShareImgActivity activity = Robolectric.buildActivity(ShareImgActivity.class, intent).setup().visible().get();
        Banner banner = activity.findViewById(R.id.banner);
        assertTrue(NjTestSupport.idleUntil(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() == 2, 10000));
        assertTrue(NjTestSupport.idleUntil(() -> activity.qrBase64 != null, 10000));
        // Each request-log entry begins with the method and path followed by a space and includes
        // the form body, so this proves the QR request carried the course url.
        assertTrue(server.requests().stream().anyMatch(q -> q.startsWith("POST api/app/qrcode ") && q.contains("url=http://localhost/course/1")));
        RecyclerView targets = activity.findViewById(R.id.recyclerView);
        assertEquals(4, targets.getAdapter().getItemCount());

        // The main looper's clock moves ahead one second so that delayed work posted since setup
        // runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        targets.getChildAt(0).performClick();
        Intent[] shared = new Intent[1];
        // The one-element array lets the lambda keep the Intent it found. The assignment inside
        // the condition stores it, and the 15000 ms limit covers rendering and writing the image.
        assertTrue(NjTestSupport.idleUntil(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000));
        // The sender may wrap the share in a chooser; in that case the real ACTION_SEND is the
        // chooser's EXTRA_INTENT.
        Intent send = Intent.ACTION_CHOOSER.equals(shared[0].getAction()) ? shared[0].getParcelableExtra(Intent.EXTRA_INTENT) : shared[0];
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.nj.baijiayun.fileprovider", png.getAuthority());
    }
}
