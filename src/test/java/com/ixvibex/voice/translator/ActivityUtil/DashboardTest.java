/*
 * Runs the Dashboard screen under Robolectric against a local TranslationServer and checks each
 * user action from view to result. Covered are translating, speaking, speech recognition, swapping
 * and picking languages, copy, share, the menu, the rating dialog, ads, and the stored pair. setUp
 * points Config's static URL at the server, makes AsyncTask work run inline and starts the
 * activity. The helpers drive views, flush the main looper and read what the shadows recorded.
 * Expected translations such as "gut Morgen" are the answers the server gives.
 */
package com.ixvibex.voice.translator.ActivityUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixvibex.voice.translator.AboutUsActivity;
import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.ConfigUtil.MyPreference;
import com.ixvibex.voice.translator.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import translationservice.TranslationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * A new server for each test. lastLang holds the lang parameter of the latest request and
     * stays null when none arrived.
     */
    private TranslationServer server;
    private ActivityController<Dashboard> controller;
    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        server = new TranslationServer();
        // Config.Configuration is static, so this must be set before the activity exists and
        // before any request is built.
        Config.Configuration.TRANSLATE_URL = server.url();
        // Background work runs on the calling thread; its result still arrives through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes setLanguage accept German and English, so TextToSpeechConvertor reaches speak
        // instead of reporting an error.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // setup runs create, start, post-create, resume and visible, so the dashboard is on screen
        // as a user would see it.
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        dashboard = controller.get();
        // Runs everything posted during startup before a test inspects the screen.
        idle();
    }

    private static void idle() {
        // In paused looper mode, posted runnables, including AsyncTask results, run only when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return dashboard.findViewById(id);
    }

    private void click(int id) {
        dashboard.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String value) {
        text(id).setText(value);
    }

    private void touchMic(int action) {
        // A zero-time event at 0,0; the tests depend only on its action.
        dashboard.findViewById(R.id.your_mic).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        idle();
    }

    /**
     * A full tap, down then up: one recognition session started and then stopped.
     */
    private void pressMic() {
        touchMic(MotionEvent.ACTION_DOWN);
        touchMic(MotionEvent.ACTION_UP);
    }

    /** Lets the speech engine come up, as the device's would, and returns what it spoke. */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit with SUCCESS is the point where TextToSpeechConvertor sets its language and
        // speaks, so the spoken text can be read only after this call.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private static void recognise(String words) {
        Bundle results = new Bundle();
        // A one-item match list, the form from which SpeechToTextConvertor takes its first match.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // Delivers the results to the listener set on the newest recognizer, i.e. the
        // SpeechToTextConvertor created on mic down.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static long logged(String tag, String message) {
        // Counts exact messages under one tag. Logs build up within a test, so counts are compared
        // before and after an action.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    private int flag(int id) {
        // Compares images by the resource id their drawable was created from, not by pixels.
        return shadowOf(((ImageView) dashboard.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Falls back to the application's shadow for activities started through the application
        // context.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the language list from a label or arrow and hands back its result, as Android does. */
    private void pick(int label, int requestCode, Intent result) {
        click(label);
        // Checks that the request went to LanguageSelection with the right request code before
        // passing the result back.
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(LanguageSelection.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Goes through the pause and resume that a real return from the picker would cause.
        controller.pause().resume();
        idle();
    }

    private void pick(int label, int requestCode, String code) {
        pick(label, requestCode, new Intent().putExtra(Config.IntentValue.LANGUAGE_CODE, code));
    }

    private static MyPreference stored() {
        // A fresh instance reads the file again, so this shows what was saved, not what the
        // dashboard holds in memory.
        return new MyPreference(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startShowsInstructionsPairAdsAndScreenView() {
        // On a first run the instructions dialog is the latest dialog shown.
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue(instructions.isShowing());
        instructions.findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(instructions.isShowing());
        assertEquals("English", text(R.id.txt_from_language).getText().toString());
        assertEquals("German", text(R.id.txt_to_language).getText().toString());
        assertEquals(R.drawable.english, flag(R.id.imageViewFrom));
        assertEquals(R.drawable.german, flag(R.id.imageViewTo));
        // Each of these startup logs is expected exactly once.
        assertEquals(1, logged("Ads", "Recall"));
        assertEquals(1, logged("Ads", "Interstitial requested"));
        assertEquals(1, logged("Analytics", "Screen: Home Screen"));
    }

    @Test
    public void translateSendsTypedTextAndSpeaksTheTranslation() {
        type(R.id.your_language, "good morning");
        click(R.id.native_translate);
        // The direction is from-to by LANGUAGE_FORMAT, so English to German gives "en-de".
        assertEquals("en-de", server.lastLang);
        assertEquals("gut Morgen", text(R.id.native_language).getText().toString());
        assertEquals("gut Morgen", spoken());
        assertEquals(Locale.GERMAN, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
    }

    @Test
    public void speakerSpeaksTheTranslationInTheTargetLanguage() {
        type(R.id.native_language, "hallo");
        click(R.id.native_speaker);
        assertEquals("hallo", spoken());
        assertEquals(Locale.GERMAN, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
    }

    @Test
    public void holdToTalkRecognisesTranslatesAndSpeaks() {
        // Mic down alone starts a recognizer, whose intent asks for the speaking language, "en"
        // here.
        touchMic(MotionEvent.ACTION_DOWN);
        assertEquals(Config.ToastMessages.START_SPEAKING, toast());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        touchMic(MotionEvent.ACTION_UP);
        assertEquals(Config.ToastMessages.STOP_SPEAKING, toast());
        // Results arrive after mic up, as on a device. They then fill the source box, the
        // translation box and the speech.
        recognise("hello world");
        assertEquals("hello world", text(R.id.your_language).getText().toString());
        assertEquals("hallo Welt", text(R.id.native_language).getText().toString());
        assertEquals("hallo Welt", spoken());
    }

    @Test
    public void converterSwapsPairAndBack() {
        click(R.id.button_converter);
        assertEquals("German", text(R.id.txt_from_language).getText().toString());
        assertEquals("English", text(R.id.txt_to_language).getText().toString());
        assertEquals(R.drawable.german, flag(R.id.imageViewFrom));
        assertEquals(R.drawable.english, flag(R.id.imageViewTo));
        // The swap button's own image alternates between convertor and convertorhover with each
        // press.
        assertEquals(R.drawable.convertorhover, flag(R.id.button_converter));
        click(R.id.button_converter);
        assertEquals("English", text(R.id.txt_from_language).getText().toString());
        assertEquals(R.drawable.english, flag(R.id.imageViewFrom));
        assertEquals(R.drawable.convertor, flag(R.id.button_converter));
    }

    @Test
    public void copyPutsTranslationOnClipboard() {
        // With an empty translation box nothing is copied and a toast says so.
        click(R.id.image_native_copy);
        assertEquals("No text available for copying", toast());
        type(R.id.native_language, "hallo");
        click(R.id.image_native_copy);
        assertEquals("Text Copied", toast());
        ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hallo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTranslationThroughChooser() {
        type(R.id.native_language, "hallo");
        click(R.id.image_native_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT, which carries the text.
        assertEquals("hallo", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteClearsBothBoxes() {
        type(R.id.your_language, "hello");
        type(R.id.native_language, "hallo");
        click(R.id.delete_button);
        assertEquals("", text(R.id.your_language).getText().toString());
        assertEquals("", text(R.id.native_language).getText().toString());
    }

    @Test
    public void menuOpensAboutRateAndShare() {
        click(R.id.setting_icon);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        // Each item is triggered by calling the popup's listener with it.
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.one));
        Intent about = nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // AboutUsActivity sets a bare TextView as its content, so it is the first child of
        // android.R.id.content.
        TextView shown = (TextView) ((ViewGroup) aboutUs.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Voice Translator\nVersion 1.0", shown.getText().toString());
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.two));
        assertEquals("market://details?id=com.ixvibex.voice.translator", nextStarted().getDataString());
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.three));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(dashboard.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("android.resource://com.ixvibex.voice.translator/drawable/playstore_icon", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void chosenLanguageComesBackSavedAndShown() {
        // Runs the real picker on its own and taps French, so its actual result intent feeds the
        // pick below.
        Activity selection = Robolectric.buildActivity(LanguageSelection.class).setup().get();
        ListView list = (ListView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        int french = 0;
        // Searches for French by name because its row depends on the sorted names of every locale.
        while (!list.getItemAtPosition(french).equals("French")) {
            french++;
        }
        // A null view is enough: the picker's listener uses only the position.
        list.performItemClick(null, french, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        pick(R.id.arrowTo, Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE, shadowOf(selection).getResultIntent());
        assertEquals("French", text(R.id.txt_to_language).getText().toString());
        // The pick is both shown and saved.
        assertEquals("fr", stored().getListen_lng());
    }

    @Test
    public void backAsksForRatingAndLaterCloses() {
        dashboard.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back closes the rating dialog without finishing the activity.
        rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(rate.isShowing());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the store page through a market URI.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.ixvibex.voice.translator", nextStarted().getDataString());
        // A third back press; its negative button then finishes the dashboard.
        dashboard.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void everyThirdUseAsksForInterstitial() {
        // Two presses add no request and the third adds exactly one, for each button here and then
        // for the mic below.
        for (int id : new int[]{R.id.button_converter, R.id.delete_button, R.id.native_translate}) {
            long before = logged("Ads", "Interstitial requested");
            click(id);
            click(id);
            assertEquals(before, logged("Ads", "Interstitial requested"));
            click(id);
            assertEquals(before + 1, logged("Ads", "Interstitial requested"));
        }
        long before = logged("Ads", "Interstitial requested");
        pressMic();
        pressMic();
        assertEquals(before, logged("Ads", "Interstitial requested"));
        pressMic();
        assertEquals(before + 1, logged("Ads", "Interstitial requested"));
    }

    @Test
    public void bannerLoadsOnResumePausesIsDestroyedAndRetriesOffline() {
        // Startup logs Starts once. A pause adds Ends. Going offline and resuming adds a Recall,
        // and destroy adds Destroy.
        assertEquals(1, logged("Ads", "Starts"));
        offline();
        controller.pause();
        assertEquals(1, logged("Ads", "Ends"));
        controller.resume();
        idle();
        assertEquals(2, logged("Ads", "Recall"));
        // While offline, another Recall appears within 10 seconds of looper time, so a retry is
        // queued on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, logged("Ads", "Recall"));
        controller.pause().stop().destroy();
        assertEquals(1, logged("Ads", "Destroy"));
    }

    @Test
    public void instructionsShowOnFirstStartOnly() {
        // The only dialog counted is the one from the first start, so the restart shows none.
        controller.pause().stop().destroy();
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void swapSurvivesLeavingAndComingBack() {
        click(R.id.button_converter);
        // After pause and resume the swapped pair is still shown and is used for the next request.
        controller.pause().resume();
        idle();
        assertEquals("German", text(R.id.txt_from_language).getText().toString());
        assertEquals("English", text(R.id.txt_to_language).getText().toString());
        type(R.id.your_language, "hallo Welt");
        click(R.id.native_translate);
        assertEquals("de-en", server.lastLang);
        assertEquals("hello world", text(R.id.native_language).getText().toString());
        // Picking a new target after a swap keeps the swapped source, German.
        pick(R.id.txt_to_language, Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE, "fr");
        assertEquals("German", text(R.id.txt_from_language).getText().toString());
        assertEquals("French", text(R.id.txt_to_language).getText().toString());
        assertEquals(R.drawable.german, flag(R.id.imageViewFrom));
        click(R.id.native_translate);
        assertEquals("de-fr", server.lastLang);
    }

    @Test
    public void sameLanguageOnEitherSideIsRefusedAndNotStored() {
        pick(R.id.txt_from_language, Config.RequestCode.YOUR_LANGUAGE_SELECTION_CODE, "de");
        assertEquals(Config.ToastMessages.SAME_LANGUAGE_ERROR, toast());
        // Cleared so the second check cannot pass on the first toast.
        ShadowToast.reset();
        pick(R.id.txt_to_language, Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE, "en");
        assertEquals(Config.ToastMessages.SAME_LANGUAGE_ERROR, toast());
        // Both refused picks leave the stored pair at en and de, and the shown target stays
        // German.
        assertEquals("en", stored().getSpeak_lng());
        assertEquals("de", stored().getListen_lng());
        assertEquals("German", text(R.id.txt_to_language).getText().toString());
    }

    @Test
    public void emptyBoxesAndNoNetworkGiveToastsAndSendNothing() {
        click(R.id.native_translate);
        assertEquals(Config.ToastMessages.EMPTY_BOX, toast());
        click(R.id.native_speaker);
        assertEquals(Config.ToastMessages.EMPTY_EDIT, toast());
        offline();
        type(R.id.your_language, "hello");
        click(R.id.native_translate);
        // The offline checks stop the action before any request goes out or any recognizer is
        // made.
        assertEquals("No Iternet connection", toast());
        touchMic(MotionEvent.ACTION_DOWN);
        assertEquals("No interner Connection", toast());
        assertNull(server.lastLang);
        // No recognizer was ever created, so mic down never got past the network check.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void silentServiceGivesToastAndLeavesTranslationEmpty() {
        // With the server stopped the connection fails, the task returns null and the toast
        // appears instead of a translation.
        server.stop();
        type(R.id.your_language, "hello");
        click(R.id.native_translate);
        assertEquals("Translation service not reachable", toast());
        assertEquals("", text(R.id.native_language).getText().toString());
    }

    @Test
    public void answerWithoutTextLeavesTranslationEmpty() throws Exception {
        // Port 0 lets the system pick a free port. The server answers every path with an empty
        // text list.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"lang\":\"en-de\",\"text\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        // Config is static, so the URL now points at this server for the rest of the test.
        Config.Configuration.TRANSLATE_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        type(R.id.your_language, "hello");
        click(R.id.native_translate);
        // The task ran inline during the click, so the server can be stopped before the box is
        // checked.
        empty.stop(0);
        assertEquals("", text(R.id.native_language).getText().toString());
    }

    @Test
    public void urduTargetGoesThroughUrHiAndSpeaksItsResult() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ur"));
        pick(R.id.arrowTo, Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE, "ur");
        pressMic();
        recognise("hello");
        // With English to Urdu chosen, the request still goes out as "ur-hi", and whatever comes
        // back is what gets spoken.
        assertEquals("ur-hi", server.lastLang);
        assertEquals("hello", spoken());
    }

    @Test
    public void oldLanguageCodeGoesOutAsNewOne() {
        // "in", the older code Locale gives for Indonesian, is shown by name but is sent to the
        // service as "id".
        pick(R.id.arrowTo, Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE, "in");
        assertEquals("Indonesian", text(R.id.txt_to_language).getText().toString());
        type(R.id.your_language, "hello");
        click(R.id.native_translate);
        assertEquals("en-id", server.lastLang);
        assertEquals("hello", text(R.id.native_language).getText().toString());
    }
}
