/*
 * Runs the translator's main screen. It keeps a source and target language code pair (speakLng and
 * listLng) and copies it into the global Config.Configuration fields. It drives the
 * speech-to-text, web translation and text-to-speech engines through the ConversionCallaback
 * methods it implements. A mic press starts recognition, whose text arrives in onSuccess;
 * onCompletion then sends it through Translate, which fills native_lang and speaks it, and Urdu
 * takes an extra Hindi-Urdu hop that keeps interim text in hindi. Before each engine start the
 * globals are set to the direction in use, and the callbacks compare them with speakLng and
 * listLng to tell which direction a result belongs to. A banner ad reloads through a Handler loop
 * that onResume starts and onPause stops.
 */
package com.ixvibex.voice.translator.ActivityUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ixvibex.voice.translator.AboutUsActivity;
import com.ixvibex.voice.translator.Ads.InterstitialAdListener;
import com.ixvibex.voice.translator.Ads.InterstitialAdSingleton;
import com.ixvibex.voice.translator.AnalyticSingaltonClass;
import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.JsonUtil.GetData;
import com.ixvibex.voice.translator.R;
import com.ixvibex.voice.translator.TextviewUtil.UbuntuMediumTextview;
import com.ixvibex.voice.translator.TranslatorBackgroundTask;
import com.ixvibex.voice.translator.Utility.AvailableLanguages;
import com.ixvibex.voice.translator.Utility.Utility;
import com.ixvibex.voice.translator.translation_engine.TranslatorFactory;
import com.ixvibex.voice.translator.translation_engine.utils.ConversionCallaback;

public class Dashboard extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ConversionCallaback {
    private ImageView native_speaker, button_converter, setting_icon, native_translate, button_converter2;
    private EditText native_lang, your_lang;
    private TextView native_Text, your_Text;
    /**
     * languageCode is shared by both onActivityResult branches. hindi holds interim text for the
     * Urdu route and is what native_speaker speaks for an Urdu target. langFormat is the pair
     * string sent with each translation request, and it is rebuilt before each engine start.
     */
    private String languageTranslated, languageCode, toLanguage, fromLanguage, hindi, langFormat;
    private ImageView your_mic, image_native_copy, image_native_share, button_delete;
    /**
     * True while button_converter has swapped the pair to German to English. onResume and
     * onActivityResult read it to pick the labels, flags, swap icon and the source code that gets
     * stored.
     */
    boolean isconverted = false;
    private LinearLayout layoutTranslation, layoutMessage;
    private UbuntuMediumTextview txtFromLanguage, txtFromLanguage2, txtToLanguage, txtToLanguage2;
    ImageView arrowFrom, arrowFrom2, arrowTo, arrowTo2, ivFlagFrom, ivFlagFrom2, ivFlagTo, ivFlagTo2;
    LinearLayout languageslayout, languageslayout2;
    View viewnm;
    /**
     * Each of these four counters belongs to one control: converter, delete, native_translate and
     * the mic. Each is incremented per press and reset to 0 when it reaches 3, and at that point
     * an interstitial is shown.
     */
    int counterconverter = 0;
    int counterdelete = 0;
    int nativetranslatecounter = 0;
    int miccounter = 0;
    /**
     * speakLng is the source code and listLng the target code, matching the From and To labels.
     * Both are reloaded from the stored preferences after each swap and in onResume. The engine
     * callbacks compare them with Config.Configuration to work out the direction.
     */
    private String listLng, speakLng;
    RelativeLayout includedlayout, includedlayout2;
    private AudioManager mAudioManager;
    private int originalVolume;
    // Ads
    private static final String LOG_TAG = "Ads";
    private AdView adview;
    /**
     * Created while the activity is built on the main thread, so sendUpdatesAdsToUI runs there and
     * may touch adview directly.
     */
    private final Handler adsHandler = new Handler();

    /**
     * Delay for the offline retry of the ad loop. updateUIAds sets it to networkRefreshTime, 10 *
     * 1000 = 10 000 ms, before each repost.
     */
    private int timerValue = 3 * 1000;
    private int networkRefreshTime = 10 * 1000;
    /**
     * Set on mic ACTION_DOWN. A mic ACTION_UP stops recognition only while this is true.
     */
    public boolean isListening = false;
    InterstitialAdSingleton mInterstitialAdSingleton;

    AnalyticSingaltonClass analyticSingaltonClass;
    String nativeLanguageName, fromLanguageName;

    /**
     * Shows the instruction dialog when the first-run flag is set, then starts analytics, the
     * interstitial and the banner, and looks up the views. initUI has to run here because
     * onResume, which follows, reads the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        if (Config.getMyPreference().getfirst()) {
            // The flag is cleared before the dialog is shown, not when OK is tapped, so closing
            // the dialog any other way still leaves the flag false.
            Config.getMyPreference().setfirst(false);
            final Dialog dialog = new Dialog(Dashboard.this);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setTitle("Instructions");
            Button dialogButton = dialog.findViewById(R.id.dialog_button_ok);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        analyticSingaltonClass = AnalyticSingaltonClass.getInstance(this);
        analyticSingaltonClass.sendScreenAnalytics("Home Screen");
        mInterstitialAdSingleton = InterstitialAdSingleton.getInstance(this);
        // Called once here, before any button press can reach showInterstitialAd.
        mInterstitialAdSingleton.firstInterstitialLoad();

        mInterstitialAdSingleton.setInterstitialCloseListener(new InterstitialAdListener() {
            @Override
            public void adClosed() {

            }
        });
        // adview is found inside initializeAds, and onResume's startAdsCall depends on it being
        // set here.
        initializeAds();
        initUI();


    }

    /**
     * Finds the view fields used by the click, touch and callback code, sets the default English
     * to German flags, and registers this activity as listener. Hardware volume keys are bound to
     * STREAM_MUSIC while this screen is shown.
     */
    private void initUI() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Config keeps this activity as its context. The toasts that use Config.context, such as
        // the copy and network messages, rely on it being set here first.
        Config.setContext(this);
        native_speaker = findViewById(R.id.native_speaker);
        arrowFrom = findViewById(R.id.arrowFrom);
        arrowFrom2 = findViewById(R.id.arrowFrom2);
        arrowTo = findViewById(R.id.arrowTo);
        arrowTo2 = findViewById(R.id.arrowTo2);
        ivFlagFrom = findViewById(R.id.imageViewFrom);
        ivFlagFrom2 = findViewById(R.id.imageViewFrom2);
        ivFlagTo = findViewById(R.id.imageViewTo);
        ivFlagTo2 = findViewById(R.id.imageViewTo2);
        // These defaults show until onResume sets the flags again from isconverted.
        ivFlagFrom.setImageResource(R.drawable.english);
        ivFlagTo.setImageResource(R.drawable.german);
        your_mic = findViewById(R.id.your_mic);
        txtFromLanguage = findViewById(R.id.txt_from_language);
        txtFromLanguage2 = findViewById(R.id.txt_from_language2);
        txtToLanguage = findViewById(R.id.txt_to_language);
        txtToLanguage2 = findViewById(R.id.txt_to_language2);
        native_lang = findViewById(R.id.native_language);
        your_lang = findViewById(R.id.your_language);
        native_Text = findViewById(R.id.native_text);
        your_Text = findViewById(R.id.your_text);
        setting_icon = findViewById(R.id.setting_icon);
        layoutTranslation = findViewById(R.id.layout_translation);
        layoutMessage = findViewById(R.id.layout_message);
        image_native_copy = findViewById(R.id.image_native_copy);
        image_native_share = findViewById(R.id.image_native_share);
        native_translate = findViewById(R.id.native_translate);
        button_delete = findViewById(R.id.delete_button);
        button_converter = findViewById(R.id.button_converter);
        button_converter2 = findViewById(R.id.button_converter2);
        languageslayout = findViewById(R.id.languageslayout);
        includedlayout = findViewById(R.id.includedlayout);
        // The hint layout is hidden once the stored isStarted flag is true, and shown otherwise.
        if (Config.getMyPreference().isStarted()) {
            layoutMessage.setVisibility(View.GONE);
        } else {
            layoutMessage.setVisibility(View.VISIBLE);
        }
        native_speaker.setOnClickListener(this);
        txtFromLanguage.setOnClickListener(this);
        arrowFrom.setOnClickListener(this);
        txtToLanguage.setOnClickListener(this);
        arrowTo.setOnClickListener(this);
        button_converter.setOnClickListener(this);
        button_converter2.setOnClickListener(this);
        setting_icon.setOnClickListener(this);
        // The mic gets a touch listener instead of a click listener, so press and release are
        // handled separately in onTouch.
        your_mic.setOnTouchListener(this);
        image_native_share.setOnClickListener(this);
        image_native_copy.setOnClickListener(this);
        native_translate.setOnClickListener(this);
        button_delete.setOnClickListener(this);
    }

    /**
     * Each branch compares v by identity with the fields set in initUI. The views are distinct
     * objects, so at most one branch matches a given click.
     */
    @Override
    public void onClick(View v) {
        if (v == image_native_copy) {
            // Copies the output box native_lang, not the input. An empty box only produces a
            // toast.
            if (native_lang.getText().toString().length() > 0) {
                Utility.copyToClipboard(getApplicationContext(), native_lang.getText().toString());
                Toast.makeText(Config.context, "Text Copied", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Config.context, "No text available for copying", Toast.LENGTH_SHORT).show();
            }

        }
        if (v == image_native_share) {
            // The output text is passed to Utility.shareText as it is, with no empty check, unlike
            // the copy branch.
            Utility.shareText(getApplicationContext(), native_lang.getText().toString());
        }
        if (v == native_translate) {
            // After the third press the counter goes back to 0, so the pattern repeats on presses
            // 6, 9 and so on.
            nativetranslatecounter++;
            if (nativetranslatecounter == 3) {
                showInterstitialAd();
                nativetranslatecounter = 0;
            }
            // The globals are set to the chosen pair before validation. onCompletion(true) then
            // translates your_lang at once, without waiting for an engine callback.
            Config.Configuration.LISTENING_LANGUAGE = listLng;
            Config.Configuration.SPEAKING_LANGUAGES = speakLng;
            if (Utility.isEmpty(speakLng) || Utility.isEmpty(listLng)) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.SELECT_LANGAUE, Toast.LENGTH_LONG);
                return;
            }
            if (Utility.isEmpty(your_lang.getText().toString())) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.EMPTY_BOX, Toast.LENGTH_LONG);
                return;
            }
            // Built with the source first and then the target. Translate sends it unchanged to the
            // background task, apart from its code rewrites.
            langFormat = String.format(Config.Configuration.LANGUAGE_FORMAT, speakLng, listLng);
            onCompletion(true);
        }
        // From picks set the source (speak) language and To picks set the target (listen)
        // language. The request code tells onActivityResult which one returned.
        if (v == txtFromLanguage || v == arrowFrom) {
            analyticSingaltonClass.sendEventAnalytics("From Language", "Clicked");
            startActivityForResult(new Intent(getApplicationContext(), LanguageSelection.class), Config.RequestCode.YOUR_LANGUAGE_SELECTION_CODE);
        }
        if (v == txtFromLanguage2 || v == arrowFrom2) {
            analyticSingaltonClass.sendEventAnalytics("From Language", "Clicked");
            startActivityForResult(new Intent(getApplicationContext(), LanguageSelection.class), Config.RequestCode.YOUR_LANGUAGE_SELECTION_CODE);
        }
        if (v == txtToLanguage || v == arrowTo) {
            analyticSingaltonClass.sendEventAnalytics("To Language", "Clicked");
            startActivityForResult(new Intent(getApplicationContext(), LanguageSelection.class), Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE);
        }
        if (v == txtToLanguage2 || v == arrowTo2) {
            analyticSingaltonClass.sendEventAnalytics("To Language", "Clicked");
            startActivityForResult(new Intent(getApplicationContext(), LanguageSelection.class), Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE);
        }
        if (v == button_converter) {
            // Shows an interstitial on the third swap and then resets the count, as the other
            // counted buttons do.
            counterconverter++;
            if (counterconverter == 3) {
                showInterstitialAd();
                counterconverter = 0;
            }
            // The swap writes a fixed pair instead of exchanging the current codes. It sets German
            // to English (speak de, listen en) or back to English to German (speak en, listen de).
            // The pair is saved, then read back into the fields and globals so they match what
            // onResume will load.
            if (isconverted == false) {
                isconverted = true;
                button_converter.setImageResource(R.drawable.convertorhover);
                ivFlagFrom.setImageResource(R.drawable.german);
                ivFlagTo.setImageResource(R.drawable.english);
                Config.Configuration.LISTENING_LANGUAGE = "en";
                Config.Configuration.SPEAKING_LANGUAGES = "de";
                Config.myPreference.setListen_lng("en");
                Config.myPreference.setSpeak_lng("de");
                Config.myPreference.savingPref();
                txtFromLanguage.setText("German");
                txtToLanguage.setText("English");
                speakLng = Config.getMyPreference().getSpeak_lng();
                listLng = Config.getMyPreference().getListen_lng();
                Config.Configuration.SPEAKING_LANGUAGES = Config.getMyPreference().getSpeak_lng();
                Config.Configuration.LISTENING_LANGUAGE = Config.getMyPreference().getListen_lng();
            } else {
                isconverted = false;
                button_converter.setImageResource(R.drawable.convertor);
                ivFlagFrom.setImageResource(R.drawable.english);
                ivFlagTo.setImageResource(R.drawable.german);
                Config.Configuration.LISTENING_LANGUAGE = "de";
                Config.Configuration.SPEAKING_LANGUAGES = "en";
                Config.myPreference.setListen_lng("de");
                Config.myPreference.setSpeak_lng("en");
                Config.myPreference.savingPref();
                txtFromLanguage.setText("English");
                txtToLanguage.setText("German");
                speakLng = Config.getMyPreference().getSpeak_lng();
                listLng = Config.getMyPreference().getListen_lng();
                Config.Configuration.SPEAKING_LANGUAGES = Config.getMyPreference().getSpeak_lng();
                Config.Configuration.LISTENING_LANGUAGE = Config.getMyPreference().getListen_lng();
            }

        }
        if (v == setting_icon) {
            // Item one opens the about screen, item two opens the store page, and any other item
            // shares the app.
            PopupMenu popup = new PopupMenu(Dashboard.this, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_items, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.one) {
                        Intent i = new Intent(Dashboard.this, AboutUsActivity.class);
                        startActivity(i);
                    } else if (item.getItemId() == R.id.two) {
                        analyticSingaltonClass.sendEventAnalytics("Rate Us", "Menu Item Clicked");
                        try {
                            // The market: scheme needs a store app, and startActivity throws when
                            // nothing handles it. In that case the https page is tried, and the
                            // activity finishes once that fallback has started.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        analyticSingaltonClass.sendEventAnalytics("Share App", "Menu Item Clicked");
                        // An android.resource URI points at the bundled drawable.
                        // FLAG_GRANT_READ_URI_PERMISSION lets the app that receives the share read
                        // it.
                        Uri imageUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/playstore_icon");
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        sharingIntent.setType("image/jpeg");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sharingIntent, "send"));
                    }
                    return true;
                }
            });

            popup.show();//showing popup menu

        }
        // Speaks the output text through the text-to-speech engine, with this activity as the
        // callback.
        if (v == native_speaker) {
            Config.Configuration.LISTENING_LANGUAGE = listLng;
            Config.Configuration.SPEAKING_LANGUAGES = speakLng;
            // For the listed target codes only a toast is shown. Execution continues to the checks
            // and the speech request below.
            if (Config.Configuration.LISTENING_LANGUAGE.equals("am") || Config.Configuration.LISTENING_LANGUAGE.equals("ar") || Config.Configuration.LISTENING_LANGUAGE.equals("be") || Config.Configuration.LISTENING_LANGUAGE.equals("bg") || Config.Configuration.LISTENING_LANGUAGE.equals("iw") || Config.Configuration.LISTENING_LANGUAGE.equals("hi") || Config.Configuration.LISTENING_LANGUAGE.equals("ja") || Config.Configuration.LISTENING_LANGUAGE.equals("km") || Config.Configuration.LISTENING_LANGUAGE.equals("ko") || Config.Configuration.LISTENING_LANGUAGE.equals("mr") || Config.Configuration.LISTENING_LANGUAGE.equals("my") || Config.Configuration.LISTENING_LANGUAGE.equals("sr") || Config.Configuration.LISTENING_LANGUAGE.equals("ta") || Config.Configuration.LISTENING_LANGUAGE.equals("th") || Config.Configuration.LISTENING_LANGUAGE.equals("uk") || Config.Configuration.LISTENING_LANGUAGE.equals("zh"))
                Toast.makeText(Config.context, "Locale Not Supported", Toast.LENGTH_SHORT).show();
            if (Utility.isEmpty(speakLng) || Utility.isEmpty(listLng)) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.SELECT_LANGAUE, Toast.LENGTH_LONG);
                return;
            }
            if (Utility.isEmpty(native_lang.getText().toString())) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.EMPTY_EDIT, Toast.LENGTH_LONG);
                return;
            }
            // For an Urdu target the text in hindi is spoken instead of the box content. That text
            // is the ur-hi result stored by TranslateHindiToUrdu.
            if (listLng.equals("ur")) {
                TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.TEXT_TO_SPEECH, Dashboard.this).initialize(hindi, this);
            } else {
                TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.TEXT_TO_SPEECH, Dashboard.this).initialize(native_lang.getText().toString(), this);
            }
        }
        if (v == button_delete) {
            // Counted like the converter. The ad check runs before the boxes are cleared.
            counterdelete++;
            if (counterdelete == 3) {
                showInterstitialAd();
                counterdelete = 0;
            }
            analyticSingaltonClass.sendEventAnalytics("Delete input text", "Button Clicked");
            // Both the input and the output boxes are emptied. The hindi text is kept.
            your_lang.setText("");
            native_lang.setText("");
        }
        // Starts recognition for the source to target direction, with the same setup as
        // startRecordingOfUser except that your_lang is not cleared.
        if (v == your_mic) {
            analyticSingaltonClass.sendEventAnalytics("Mic", "Button Clicked");
            Config.Configuration.LISTENING_LANGUAGE = listLng;
            Config.Configuration.SPEAKING_LANGUAGES = speakLng;
            if (Utility.isEmpty(speakLng) || Utility.isEmpty(listLng)) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.SELECT_LANGAUE, Toast.LENGTH_LONG);
                return;
            }
            langFormat = String.format(Config.Configuration.LANGUAGE_FORMAT, speakLng, listLng);
            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.SPEECH_TO_TEXT, Dashboard.this)
                    .initialize("Hello There", Dashboard.this);
        }
    }


    /**
     * Restarts the ad loop and reloads the stored preferences, then refreshes speakLng, listLng,
     * the globals, the labels and the flags. Android calls onActivityResult before onResume, so a
     * language saved by a picker is loaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startAdsCall();
        Config.getMyPreference().settingPref();
        // Reloads the stored pair, which the swap has already written, then restores labels and
        // flags to the fixed English/German pair. Labels and flags are swapped when isconverted is
        // true.
        if (!isconverted) {
            speakLng = Config.getMyPreference().getSpeak_lng();
            listLng = Config.getMyPreference().getListen_lng();
            Config.Configuration.SPEAKING_LANGUAGES = Config.getMyPreference().getSpeak_lng();
            Config.Configuration.LISTENING_LANGUAGE = Config.getMyPreference().getListen_lng();
            txtFromLanguage.setText("English");
            txtToLanguage.setText("German");
            ivFlagFrom.setImageResource(R.drawable.english);
            ivFlagTo.setImageResource(R.drawable.german);
        } else {
            speakLng = Config.getMyPreference().getSpeak_lng();
            listLng = Config.getMyPreference().getListen_lng();
            Config.Configuration.SPEAKING_LANGUAGES = Config.getMyPreference().getSpeak_lng();
            Config.Configuration.LISTENING_LANGUAGE = Config.getMyPreference().getListen_lng();
            txtFromLanguage.setText("German");
            txtToLanguage.setText("English");
            ivFlagFrom.setImageResource(R.drawable.german);
            ivFlagTo.setImageResource(R.drawable.english);
        }

        // The label text comes from AvailableLanguages by code, and the NULL marker maps to the
        // select prompt. getconverted decides which label set receives it.
        if (!Utility.isEmpty(speakLng)) {
            fromLanguage = speakLng.equals(Config.SharedPref.NULL) ? Config.SharedPref.SELECT_FROM_LANGUAGE : AvailableLanguages.getLanguages().get(speakLng);
            if (Config.myPreference.getconverted() == false) {
                txtFromLanguage.setText(fromLanguage);
            } else {
                txtFromLanguage2.setText(fromLanguage);
            }
        }

        // Same lookup for the target, written to txtToLanguage or txtToLanguage2.
        if (!Utility.isEmpty(listLng)) {
            toLanguage = listLng.equals(Config.SharedPref.NULL) ? Config.SharedPref.SELECT_TO_LANGUAGE : AvailableLanguages.getLanguages().get(listLng);
            if (Config.myPreference.getconverted() == false) {
                txtToLanguage.setText(toLanguage);
            } else {
                txtToLanguage2.setText(toLanguage);
            }
        }
        // These locals shadow the fromLanguage and toLanguage fields. equals is called on speakLng
        // and listLng here without the empty checks above, so both must be non-null by this point.
        String fromLanguage = speakLng.equals(Config.SharedPref.NULL) ? Config.SharedPref.SELECT_FROM_LANGUAGE : AvailableLanguages.getLanguages().get(speakLng);
        String toLanguage = listLng.equals(Config.SharedPref.NULL) ? Config.SharedPref.SELECT_TO_LANGUAGE : AvailableLanguages.getLanguages().get(listLng);
        // Resource names cannot contain spaces, so a name with a space skips the flag update. On
        // the source side the flags and swap icon are reset to the fixed English/German pair by
        // isconverted, not by the name that was looked up.
        if (!fromLanguage.contains(" ")) {
            int resId = getResources().getIdentifier(fromLanguage.toLowerCase(), "drawable", getPackageName());
            if (isconverted == false) {
                ivFlagFrom.setImageResource(R.drawable.english);
                ivFlagTo.setImageResource(R.drawable.german);
                button_converter.setImageResource(R.drawable.convertor);
            } else {
                ivFlagFrom.setImageResource(R.drawable.german);
                ivFlagTo.setImageResource(R.drawable.english);
                button_converter.setImageResource(R.drawable.convertorhover);
            }
        }
        // The target flag is found by name: for example German is lowercased to german and looked
        // up as a drawable. getIdentifier returns 0 when no drawable has that name.
        if (!toLanguage.contains(" ")) {
            int resId = getResources().getIdentifier(toLanguage.toLowerCase(), "drawable", getPackageName());
            if (Config.myPreference.getconverted() == false) {
                ivFlagTo.setImageResource(resId);
            } else {
                ivFlagTo2.setImageResource(resId);
            }
        }

    }

    /**
     * Releases the banner. adview is null after this, so no ad call may run on it later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();

    }

    /**
     * Cancels any pending ad reload and pauses the banner. onResume restarts both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAdsCall();

    }

    /**
     * Handles the two language pickers. Each one rejects a pick equal to the other stored language
     * with a toast and keeps the old value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Config.RequestCode.YOUR_LANGUAGE_SELECTION_CODE && resultCode == RESULT_OK) {
            languageCode = data.getStringExtra(Config.IntentValue.LANGUAGE_CODE);
            if (Config.getMyPreference().getListen_lng().equals(languageCode)) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.SAME_LANGUAGE_ERROR, Toast.LENGTH_SHORT);
                return;
            }
            // After the same-language check, the stored source code is fixed by isconverted: en
            // when false and de when true, whatever was picked. For example, picking fr while
            // isconverted is false saves en.
            if (isconverted == false) {
                languageCode = "en";
            } else {
                languageCode = "de";
            }
            Config.getMyPreference().setSpeak_lng(languageCode);
            Config.getMyPreference().savingPref();
            if (Config.myPreference.getconverted() == false) {
                txtFromLanguage.setText(AvailableLanguages.getLanguages().get(languageCode));
                fromLanguageName = AvailableLanguages.getLanguages().get(languageCode);
            } else {
                txtFromLanguage2.setText(AvailableLanguages.getLanguages().get(languageCode));
            }

        }
        if (requestCode == Config.RequestCode.NATIVE_LANGUAGE_SELECTION_CODE && resultCode == RESULT_OK) {
            languageCode = data.getStringExtra(Config.IntentValue.LANGUAGE_CODE);
            if (Config.getMyPreference().getSpeak_lng().equals(languageCode)) {
                Utility.showToast(getApplicationContext(), Config.ToastMessages.SAME_LANGUAGE_ERROR, Toast.LENGTH_SHORT);
                return;
            }
            // The target pick is stored as chosen, then shown in the label set that getconverted
            // selects.
            Config.getMyPreference().setListen_lng(languageCode);
            Config.getMyPreference().savingPref();
            if (Config.myPreference.getconverted() == false) {
                txtToLanguage.setText(AvailableLanguages.getLanguages().get(languageCode));
                nativeLanguageName = AvailableLanguages.getLanguages().get(languageCode);
            } else {
                txtToLanguage2.setText(AvailableLanguages.getLanguages().get(languageCode));
            }

        }
    }

    /**
     * Receives recognised text from the speech engine. Globals equal to (listLng, speakLng) mean
     * source to target, as set by startRecordingOfUser. Swapped globals mean target to source, as
     * set by startRecordingOfNative. Any other combination is ignored.
     */
    @Override
    public void onSuccess(String jsonData) {
        if (Config.Configuration.LISTENING_LANGUAGE.equals(listLng) && Config.Configuration.SPEAKING_LANGUAGES.equals(speakLng)) {
            // When the source is not ur, the recognised text goes into the input box and turns
            // white. When the source is ur, it is kept in hindi for onCompletion to send through
            // the Hindi-Urdu step.
            if (!speakLng.equals("ur")) {
                your_lang.setText(jsonData);
                your_lang.setTextColor(getResources().getColor(R.color.white));
            } else {
                hindi = jsonData;
            }
        } else if (Config.Configuration.LISTENING_LANGUAGE.equals(speakLng) && Config.Configuration.SPEAKING_LANGUAGES.equals(listLng)) {
            // In the reverse direction an Urdu target writes the text straight into native_lang,
            // and any other target keeps it in hindi.
            if (listLng.equals("ur")) {
                native_lang.setText(jsonData);
            } else {
                hindi = jsonData;
            }
        }
    }

    /**
     * Called when the engine finishes, and called directly by native_translate. For a ur source
     * the hindi text is first translated with hi-ur and isUrdu false, and TranslateHindiToUrdu
     * then calls Translate itself.
     */
    @Override
    public void onCompletion(boolean isCompleted) {
        if (isCompleted) {
            if (!speakLng.equals("ur")) {
                languageTranslated = your_lang.getText().toString();
                Translate(languageTranslated, langFormat);
            } else {
                languageTranslated = hindi;
                TranslateHindiToUrdu(languageTranslated, "hi-ur", false);
            }
        }
    }

    /**
     * Shows the engine's error text as it is, in a long toast.
     */
    @Override
    public void onErrorOccured(String error) {
        Utility.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
    }

    /**
     * Sends text and the pair string to TranslatorBackgroundTask when Utility reports a network.
     * Offline it only shows a toast.
     */
    private void Translate(String text, String format) {
        if (Utility.isNetworkAvailable(this)) {
            // Only the first code found among in, iw and ji is rewritten, and replace changes
            // every occurrence of it. For example, iw-en becomes he-en, while in-iw becomes id-iw.
            if (format.contains("in")) {
                format = format.replace("in", "id");
            } else if (format.contains("iw")) {
                format = format.replace("iw", "he");
            } else if (format.contains("ji")) {
                format = format.replace("ji", "yi");
            }
            // This onSuccess belongs to the task, not to the activity. It receives the web
            // response, while the activity's onSuccess receives speech text.
            new TranslatorBackgroundTask(getApplicationContext()) {
                @Override
                public void onSuccess(String jsonData) {
                    // The response is parsed into GetData, and the first entry of its text list is
                    // taken as the translation. An answer without one is dropped.
                    GetData gd = new Gson().fromJson(jsonData, GetData.class);
                    if (gd == null || gd.getText() == null || gd.getText().isEmpty()) return;
                    // Source to target: the first entry goes into native_lang and is then spoken.
                    // For an Urdu target it is first translated with ur-hi, and that result is
                    // what gets spoken.
                    if (Config.Configuration.LISTENING_LANGUAGE.equals(listLng) && Config.Configuration.SPEAKING_LANGUAGES.equals(speakLng)) {
                        if (gd.getText().size() > 0)
                            native_lang.setText(gd.getText().get(0));
                        if (listLng.equals("ur")) {
                            TranslateHindiToUrdu(gd.getText().get(0), "ur-hi", true);
                        } else {
                            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.TEXT_TO_SPEECH, Dashboard.this).
                                    initialize(gd.getText().get(0), Dashboard.this);
                        }
                    } else if (Config.Configuration.LISTENING_LANGUAGE.equals(speakLng) && Config.Configuration.SPEAKING_LANGUAGES.equals(listLng)) {
                        native_lang.setText(gd.getText().get(0));
                        if (speakLng.equals("ur")) {
                            TranslateHindiToUrdu(gd.getText().get(0), "ur-hi", true);
                        } else {
                            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.TEXT_TO_SPEECH, Dashboard.this).
                                    initialize(gd.getText().get(0), Dashboard.this);
                        }
                    }
                }
            }.execute(text, format);
        } else {
            Utility.showToast(Config.context, "No Iternet connection", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs one extra translation hop for Urdu. With isUrdu false, the result is placed in a text
     * box and, in the branches that do so, passed on to Translate. With isUrdu true, the result is
     * kept in hindi and spoken.
     */
    private void TranslateHindiToUrdu(String text, String format, final boolean isUrdu) {
        if (Utility.isNetworkAvailable(this)) {
            new TranslatorBackgroundTask(getApplicationContext()) {
                @Override
                public void onSuccess(String jsonData) {
                    GetData gd = new Gson().fromJson(jsonData, GetData.class);
                    if (gd == null || gd.getText() == null || gd.getText().isEmpty()) return;
                    Utility.Logger("Result", gd.getText().get(0));
                    if (Config.Configuration.LISTENING_LANGUAGE.equals(listLng) && Config.Configuration.SPEAKING_LANGUAGES.equals(speakLng)) {
                        // Source to target with isUrdu false: an Urdu source writes native_lang
                        // and an Urdu target writes your_lang. In both cases your_lang's current
                        // text is then translated with langFormat.
                        if (!isUrdu) {
                            if (speakLng.equals("ur")) {
                                native_lang.setText(gd.getText().get(0));
                            } else if (listLng.equals("ur")) {
                                your_lang.setText(gd.getText().get(0));
                            }
                            Translate(your_lang.getText().toString(), langFormat);
                        } else {
                            // The result replaces hindi, which native_speaker later speaks for
                            // Urdu targets, and is also spoken now.
                            hindi = gd.getText().get(0);
                            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.TEXT_TO_SPEECH, Dashboard.this).
                                    initialize(gd.getText().get(0), Dashboard.this);
                        }
                    } else if (Config.Configuration.LISTENING_LANGUAGE.equals(speakLng) && Config.Configuration.SPEAKING_LANGUAGES.equals(listLng)) {
                        // Target to source with isUrdu false: only an Urdu source writes
                        // native_lang and translates it again. No other case starts Translate
                        // here.
                        if (!isUrdu) {
                            if (speakLng.equals("ur")) {
                                native_lang.setText(gd.getText().get(0));
                                Translate(native_lang.getText().toString(), langFormat);
                            } else if (listLng.equals("ur")) {

                            }
                        } else {
                            hindi = gd.getText().get(0);
                            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.TEXT_TO_SPEECH, Dashboard.this).
                                    initialize(gd.getText().get(0), Dashboard.this);
                        }
                    }
                }
            }.execute(text, format);
        } else {
            Utility.showToast(Config.context, "No Internet Connection", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Press and release of the mic control recognition: ACTION_DOWN checks the pair and the
     * network and starts listening, and ACTION_UP stops it. Returning true consumes the event.
     * Returning false on ACTION_DOWN means the later events of that gesture are not delivered to
     * this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == your_mic) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // miccounter counts presses, so every third press shows an interstitial.
                miccounter++;
                if (miccounter == 3) {
                    showInterstitialAd();
                    miccounter = 0;
                }
                isListening = true;
                if (Utility.isEmpty(speakLng) || Utility.isEmpty(listLng)) {
                    Utility.showToast(getApplicationContext(), Config.ToastMessages.SELECT_LANGAUE, Toast.LENGTH_LONG);
                    return false;
                }
                // Recognition starts only with a network, and the start toast follows the engine
                // request.
                if (Utility.isNetworkAvailable(this)) {
                    startRecordingOfUser();
                    Utility.showToast(getApplicationContext(), Config.ToastMessages.START_SPEAKING, Toast.LENGTH_SHORT);
                } else {
                    Utility.showToast(Config.context, "No interner Connection", Toast.LENGTH_SHORT);
                    return false;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP && isListening) {
                stopRecording();
                Utility.showToast(getApplicationContext(), Config.ToastMessages.STOP_SPEAKING, Toast.LENGTH_SHORT);
            }
        }
        return true;
    }

    /**
     * Stops the recognizer that Config holds, if one has been registered. Before any recognizer
     * exists, this does nothing.
     */
    private void stopRecording() {
        if (Config.getiConvertor() != null) {
            Config.getiConvertor().disableRecognizer();
        }
    }

    /**
     * Sets the globals to source to target, clears the input box for the new utterance, builds
     * langFormat in that order and starts speech-to-text. The globals let onSuccess route the
     * result to your_lang.
     */
    private void startRecordingOfUser() {
        Config.Configuration.LISTENING_LANGUAGE = listLng;
        Config.Configuration.SPEAKING_LANGUAGES = speakLng;
        if (Utility.isEmpty(speakLng) || Utility.isEmpty(listLng)) {
            Utility.showToast(getApplicationContext(), Config.ToastMessages.SELECT_LANGAUE, Toast.LENGTH_LONG);
        } else {
            your_lang.setText("");
            langFormat = String.format(Config.Configuration.LANGUAGE_FORMAT, speakLng, listLng);
            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.SPEECH_TO_TEXT, this).
                    initialize("Hello There", this);
        }
    }

    /**
     * Same setup for the reverse direction. The globals and langFormat are swapped, so onSuccess
     * and the translate callbacks take their second branches.
     */
    private void startRecordingOfNative() {
        Config.Configuration.LISTENING_LANGUAGE = speakLng;
        Config.Configuration.SPEAKING_LANGUAGES = listLng;
        if (Utility.isEmpty(speakLng) || Utility.isEmpty(listLng)) {
            Utility.showToast(getApplicationContext(), Config.ToastMessages.SELECT_LANGAUE, Toast.LENGTH_LONG);
        } else {
            langFormat = String.format(Config.Configuration.LANGUAGE_FORMAT, listLng, speakLng);
            TranslatorFactory.getInstance().getTranslator(TranslatorFactory.TRANSLATOR_TYPE.SPEECH_TO_TEXT, this).
                    initialize("Hello There", this);
        }
    }

    /**
     * Shows the rate prompt. Rate opens the store page, falls back to the web page and then
     * finishes, with a toast if neither can open. Later closes the activity only when isAppClosed
     * is true.
     */
    private void feedbackDialog(final Boolean isAppClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle("Rate Us");
        builder.setCancelable(true);
        builder.setMessage(getResources().getString(R.string.feedback_msg));
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            } catch (Exception ex) {
                                Toast.makeText(Dashboard.this, "No Application Found to open link", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isAppClosed) {
                    Dashboard.this.finish();
                }

            }
        });
        // The key listener returns true for every key, so back only dismisses the dialog and never
        // reaches the activity, and other keys are swallowed while the dialog shows.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back always goes through the rate dialog. The activity closes on Later or after the web
     * fallback.
     */
    @Override
    public void onBackPressed() {
        feedbackDialog(true);
    }

    /**
     * Delegates to the shared instance that onCreate preloaded.
     */
    private void showInterstitialAd() {
        InterstitialAdSingleton.getInstance(this).showInterstitial();
    }

    /**
     * True only when an active network exists and reports itself both connected and available. The
     * banner code uses it to set visibility and to decide whether to request an ad.
     */
    public boolean isNetworkConnected() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Set up of Ads View Listener and Initialization
     */
    private void initializeAds() {
        adview = findViewById(R.id.ad_view);
        // The banner starts hidden and is shown only when there is a connection. onAdLoaded and
        // onAdFailedToLoad change this afterwards.
        adview.setVisibility(View.GONE);
        if (isNetworkConnected()) {
            adview.setVisibility(View.VISIBLE);
        } else {
            adview.setVisibility(View.GONE);
        }
        setAdsListener();
    }

    /**
     * Body of the ad loop. Online it loads one ad and does not reschedule. Offline it reposts
     * itself after networkRefreshTime, so it checks again every 10 s until a connection appears or
     * stopAdsCall cancels it.
     */
    private final void updateUIAds() {
        if (isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            Log.e("XYZ", "" + adRequest.isTestDevice(this));
            adview.loadAd(adRequest);
        } else {
            timerValue = networkRefreshTime;
            // Removing before posting keeps at most one run pending.
            adsHandler.removeCallbacks(sendUpdatesAdsToUI);
            adsHandler.postDelayed(sendUpdatesAdsToUI, timerValue);
        }
    }

    /**
     * Start an Ads Call
     */
    public void startAdsCall() {
        Log.i(LOG_TAG, "Starts");
        if (isNetworkConnected()) {
            adview.setVisibility(View.VISIBLE);
        } else {
            adview.setVisibility(View.GONE);
        }
        adview.resume();
        // Any pending run is removed before posting with delay 0. Repeated onResume calls
        // therefore do not stack loops, and the first load is tried at once.
        adsHandler.removeCallbacks(sendUpdatesAdsToUI);
        adsHandler.postDelayed(sendUpdatesAdsToUI, 0);
    }

    /**
     * Ends an Ads Call
     */
    public void stopAdsCall() {
        Log.e(LOG_TAG, "Ends");
        // Removing the callback also ends the offline retry loop while the activity is paused.
        adsHandler.removeCallbacks(sendUpdatesAdsToUI);
        adview.pause();
    }

    /**
     * Destroy an Ads Call
     */
    public void destroyAds() {
        Log.e(LOG_TAG, "Destroy");
        // onPause, which runs before onDestroy, has already removed pending runs, so no loop
        // touches adview after it is cleared.
        adview.destroy();
        adview = null;
    }

    /**
     * Kept in a field so the same instance can be passed to both removeCallbacks and postDelayed.
     */
    private Runnable sendUpdatesAdsToUI = new Runnable() {
        public void run() {
            Log.v(LOG_TAG, "Recall");
            updateUIAds();
        }
    };

    /**
     * Ads Listener
     */
    private void setAdsListener() {
        // Visibility follows the latest result: a failed load hides the banner and a successful
        // load shows it.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(LOG_TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(LOG_TAG, "onAdFailedToLoad: " + getErrorReason(errorCode));
                adview.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(LOG_TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d(LOG_TAG, "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
                adview.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps the four AdRequest error codes to text for the log. Any other code yields an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
