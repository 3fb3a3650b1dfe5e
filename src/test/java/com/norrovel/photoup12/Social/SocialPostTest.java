/*
 * Drives the Twitter and Facebook share screens under Robolectric against the local servers that
 * SocialStandIn starts, and checks what each service recorded. setUp starts those servers and
 * writes a small JPEG into a temporary folder. open launches a share screen with that file's path
 * as the "imgPath" extra. signInAndPost taps Post, completes sign-in in the dialog's WebView
 * through servers.signIn, then calls post, which taps Post again and compares the newest recorded
 * message and photo bytes with the screen's text and the file.
 */
package com.norrovel.photoup12.Social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norrovel.photoup12.Device;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.Social.FB.FacebookShareActivity;
import com.norrovel.photoup12.Social.tw.TwitterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import socialstandin.SocialStandIn;
import socialstandin.SocialStandIn.Post;
import socialstandin.SocialStandIn.Service;

/** J13 posting a photo to Twitter and J14 to Facebook without their apps, signing in on the way. */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SocialStandIn servers;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Before any twitter4j/facebook4j use: both read their server addresses once.
        servers = SocialStandIn.start().pointLibrariesHere();
        photo = tmp.newFile("edited.jpg");
        // A 24x16 RGB image is enough to post; post later compares the file's raw bytes, so
        // nothing may rewrite it between posting and checking.
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
    }

    @Test
    public void j13_postsThePhotoToTwitterAfterSigningIn() throws Exception {
        TwitterActivity screen = open(TwitterActivity.class);
        signInAndPost(screen, "Sunset at the lake", Service.TWITTER);
    }

    @Test
    public void j14_postsThePhotoToFacebookAfterSigningIn() throws Exception {
        FacebookShareActivity screen = open(FacebookShareActivity.class);
        signInAndPost(screen, "Sunset at the lake", Service.FACEBOOK);
        // The first screen must finish before the relaunch so that the second launch finds the
        // kept session. The count 2 holds because setUp starts fresh servers each test, and the
        // first post made the count 1.
        Device.waitFor(screen::isFinishing);

        // The session was kept: on the next launch the first Post posts, with no sign-in.
        post(open(FacebookShareActivity.class), "Again", Service.FACEBOOK, 2);
    }

    @Test
    public void twitterSessionSurvivesARelaunch() throws Exception {
        signInAndPost(open(TwitterActivity.class), "First", Service.TWITTER);

        TwitterActivity again = open(TwitterActivity.class);
        // The field is read through the class, so it is static and carries the session across the
        // relaunch.
        assertTrue(TwitterActivity.twitter.isSessionValid());
        // A hidden fb_zone and an enabled Post button show that the relaunched screen skips
        // sign-in.
        assertEquals(View.GONE, again.findViewById(R.id.fb_zone).getVisibility());
        assertTrue(again.findViewById(R.id.postPhotoButton).isEnabled());

        // A post that fails (here the photo has gone) keeps the screen open and says so.
        assertTrue(photo.delete());
        again.findViewById(R.id.postPhotoButton).performClick();
        // The test waits for either a finish or a toast, so a post that wrongly succeeds fails the
        // next assertion instead of waiting forever.
        Device.waitFor(() -> again.isFinishing() || ShadowToast.getLatestToast() != null);
        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Twitter post failed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * setup() runs the launch lifecycle, and each call builds a new activity instance.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)
                        .putExtra("imgPath", photo.getPath())).setup().get();
    }

    /** Types a message, taps Post, signs in on the page that opens, taps Post again. */
    private void signInAndPost(Activity screen, String message, Service service) throws Exception {
        // The starting count lets the helper check that signing in alone posts nothing, and then
        // expect exactly one more post.
        int before = servers.posts(service).size();
        ((EditText) screen.findViewById(R.id.fbMessage)).setText(message);
        View postButton = screen.findViewById(R.id.postPhotoButton);
        // With no session yet, this first tap opens the sign-in dialog instead of posting.
        postButton.performClick();

        Device.waitFor(() -> signInPage() != null);
        WebView page = signInPage();
        // servers.signIn takes the URL the page last loaded and returns the callback URL the app
        // waits for.
        String callback = servers.signIn(shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads no pages, so the callback is handed straight to the screen's
        // WebViewClient to finish sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && postButton.isEnabled()
                && screen.findViewById(R.id.fb_zone).getVisibility() == View.GONE);
        assertEquals(before, servers.posts(service).size());

        // A null message keeps the text typed before sign-in, so the post must carry that text.
        post(screen, null, service, before + 1);
    }

    /** Taps Post (after typing message, if given) and checks what the service received. */
    private void post(Activity screen, String message, Service service, int expectedPosts)
            throws Exception {
        EditText text = screen.findViewById(R.id.fbMessage);
        if (message != null) {
            text.setText(message);
        }
        // The text is read before the tap, so the check uses what the field held when the post was
        // sent.
        String typed = text.getText().toString();
        screen.findViewById(R.id.postPhotoButton).performClick();
        Device.waitFor(() -> servers.posts(service).size() == expectedPosts);
        List<Post> posts = servers.posts(service);
        // The newest post is the last in the list.
        Post last = posts.get(posts.size() - 1);
        assertEquals(typed, last.message);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), last.photo);
    }

    private static WebView signInPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This returns null until a dialog is showing, and it expects the WebView to be the first
        // child of the dialog's content view.
        return dialog == null || !dialog.isShowing()
                ? null : (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
