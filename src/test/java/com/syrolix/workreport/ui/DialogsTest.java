/*
 * Robolectric tests check the two loading dialogs: LoadDialog, driven mostly through static show,
 * hide and dismiss calls that manage one shared dialog, and LoadingDialog instances built with a
 * cancelable flag and an optional tip. Helpers find the content wrap by id, read the tip from its
 * second child, send a back press and render a view into a bitmap. Tests reach the shared dialog
 * through Robolectric's latest-dialog record instead of holding it. The @After dismissal keeps a
 * dialog from one test out of the next.
 */
package com.syrolix.workreport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrolix.workreport.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make Canvas drawing produce real pixels, which the spinner test compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /**
     * JUnit builds a new test instance per method, so each test gets a freshly created and resumed
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearSharedDialog() {
        LoadDialog.dismissLoading();
    }

    private static ViewGroup content(Dialog dialog) {
        return dialog.findViewById(R.id.contentWrap);
    }

    /**
     * The spinner is child 0 and the tip child 1; a tipless dialog has only child 0, so this would
     * fail on it.
     */
    private static String tip(Dialog dialog) {
        return ((TextView) content(dialog).getChildAt(1)).getText().toString();
    }

    private static void pressBack(Dialog dialog) {
        idleMainLooper();
        // Back needs both a down and an up event because a Dialog acts on back when the key is
        // released.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured and laid
        // out, or the zero size fails.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void showPutsSpinnerAndTipInSharedDialog() {
        LoadDialog.show(activity, "Saving");
        Dialog dialog = getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(content(dialog).getChildAt(0) instanceof QMUILoadingView);
        assertEquals("Saving", tip(dialog));

        LoadDialog.dismissLoading();
        // Without a text, show falls back to the layout_dialog_loading string.
        LoadDialog.show(activity);
        assertEquals(activity.getString(R.string.layout_dialog_loading), tip(getLatestDialog()));
    }

    @Test
    public void showMakesNoSecondDialogNorShowsOnFinishingActivity() {
        LoadDialog.show(activity, "first");
        // A second show while one is displayed builds no dialog and keeps the first tip.
        LoadDialog.show(activity, "second");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("first", tip(getLatestDialog()));

        LoadDialog.dismissLoading();
        activity.finish();
        // Once the activity is finishing, show must not display anything for it.
        LoadDialog.show(activity, "late");
        assertFalse(getLatestDialog().isShowing());
    }

    @Test
    public void hiddenDialogIsShownAgainAndDismissedOneBuiltAnew() {
        LoadDialog.show(activity, "Saving");
        Dialog dialog = getLatestDialog();
        LoadDialog.hideLoading();
        assertFalse(dialog.isShowing());
        // Hiding keeps the dialog, so showing again reuses that same object.
        LoadDialog.show(activity, "Saving");
        assertSame(dialog, getLatestDialog());
        assertTrue(dialog.isShowing());

        LoadDialog.dismissLoading();
        assertFalse(dialog.isShowing());
        // Dismissal drops it, so the next show builds a new dialog carrying the new tip.
        LoadDialog.show(activity, "other");
        assertNotSame(dialog, getLatestDialog());
        assertEquals("other", tip(getLatestDialog()));

        // A dialog hidden on a second activity that is then destroyed must not be reused; the next
        // show must be built on the live activity, checked through the dialog context's base.
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        LoadDialog.dismissLoading();
        LoadDialog.show(gone.get());
        LoadDialog.hideLoading();
        gone.get().finish();
        gone.pause().stop().destroy();
        LoadDialog.show(activity);
        assertSame(activity, ((ContextWrapper) getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void backClosesSharedDialogUnlessItCannotBeCancelled() {
        LoadDialog.show(activity, "Saving");
        Dialog dialog = getLatestDialog();
        pressBack(dialog);
        assertFalse(dialog.isShowing());

        // Built directly with true, this dialog stays open on back and shows its tip as a toast.
        LoadDialog fixed = new LoadDialog(activity, true, "Wait");
        fixed.show();
        pressBack(fixed);
        assertTrue(fixed.isShowing());
        assertEquals("Wait", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogShowsSpinnerAndOptionalTip() {
        LoadingDialog dialog = new LoadingDialog(activity, true, "Uploading");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertTrue(content(dialog).getChildAt(0) instanceof QMUILoadingView);
        assertEquals("Uploading", tip(dialog));
        assertTrue(shadowOf(dialog).isCancelable());

        // An empty tip leaves only the spinner, and false makes the dialog not cancelable.
        LoadingDialog bare = new LoadingDialog(activity, false, "");
        assertEquals(1, content(bare).getChildCount());
        assertFalse(shadowOf(bare).isCancelable());
    }

    @Test
    public void setMessageChangesTipUnlessEmptyOrTipless() {
        LoadingDialog dialog = new LoadingDialog(activity, true, "Uploading");
        dialog.setMessage("Half way");
        assertEquals("Half way", tip(dialog));
        // An empty message leaves the previous tip in place.
        dialog.setMessage("");
        assertEquals("Half way", tip(dialog));

        // With no tip view at construction, setMessage adds none.
        LoadingDialog bare = new LoadingDialog(activity, true, null);
        bare.setMessage("ignored");
        assertEquals(1, content(bare).getChildCount());
    }

    @Test
    public void backHidesLoadingDialogAndClearsFlag() {
        // Back hides the dialog and clears the showing flag whatever the cancelable flag.
        for (boolean cancelable : new boolean[] {true, false}) {
            LoadingDialog dialog = new LoadingDialog(activity, cancelable, "Uploading");
            dialog.show();
            dialog.setLoadingDialogShowing(true);
            pressBack(dialog);
            assertFalse(dialog.isShowing());
            assertFalse(dialog.getLoadingDialogShowing());
        }
    }

    @Test
    public void spinnerTurnsOnlyWhileAttached() {
        LoadingDialog dialog = new LoadingDialog(activity, false, null);
        dialog.show();
        idleMainLooper();
        View spinner = content(dialog).getChildAt(0);
        Bitmap before = draw(spinner);
        // 100 ms covers at least one 80 ms step of the spinner, so its strokes have turned.
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(before.sameAs(draw(spinner)));

        dialog.dismiss();
        // Detaching removes the pending turn, so a second of idling changes no pixels.
        idleMainLooper();
        before = draw(spinner);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(before.sameAs(draw(spinner)));
    }
}
