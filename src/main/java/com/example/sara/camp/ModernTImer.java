/*
 * Shows a streak timer screen that works out how long it has been since a stored start minute. It
 * picks a plant animation by whole days elapsed, and when that animation ends it builds a
 * five-page pager of fragments, reveals the timer switch and paging arrow, and may show an
 * interstitial ad. onCreate computes the shared fields days and toSend; the pager adapter reads
 * them later. rewardedResponseId is filled in asynchronously by the ad request and checked only
 * when the plant animation ends. Separately, a chain of snackbars reports how many server records
 * can be restored, runs the restore, and can restart the screen to apply it.
 */
package com.example.sara.camp;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.fragments.ChartFragment;
import com.example.sara.camp.fragments.CountDownFragment;
import com.example.sara.camp.fragments.PieFragment;
import com.example.sara.camp.fragments.TimeCounterFragment;
import com.example.sara.camp.fragments.TodayTipsFragment;
import com.example.sara.camp.kot.models.RecordCallback;
import com.example.sara.camp.kot.models.RecordRepository;
import com.example.sara.camp.studio.repository.ApiResult;
import com.example.sara.camp.v2.upload.HelpLeagueActivity;
import com.google.android.material.snackbar.Snackbar;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import java.util.regex.Pattern;

public class ModernTImer extends AppCompatActivity {
    /**
     * days holds the fractional number of days since the stored start minute. toSend ends up as
     * the minutes elapsed within the current partial day. Both are set once in onCreate and read
     * by the pager adapter.
     */
    double days, toSend;
    private ImageView cloud1, cloud2, sun, toRight;
    /**
     * A boxed Boolean read from MainActivity.isNight in onCreate; using it in a condition before
     * that assignment would unbox null and throw.
     */
    private Boolean isNight;
    private TextView page;
    private Switch aSwitch;
    private LottieAnimationView palnt;
    private ViewPager viewPager;
    /**
     * Static, so the font is kept at class level and stays reachable after this activity instance
     * is gone.
     */
    public static Typeface typeface;
    private View snackbarView;
    /**
     * Reused across the restore flow; showRestoreRecords replaces it with new snackbars, and click
     * handlers read whichever instance is current at click time.
     */
    private Snackbar snackbar;
    private PreferencesManager preferencesManager;
    /**
     * Built in onCreate and attached to the dialog description by showAdDialog, so it must exist
     * before that dialog is first shown.
     */
    private Link link;
    /**
     * Created lazily on the first showAdDialog call and reused afterwards, so the view setup
     * inside the null check runs only once.
     */
    private AlertDialog alertDialog;


    /**
     * Builds the ad prompt from the animated_dialog layout the first time, then only re-shows it.
     * The left button recreates the activity and the right one finishes it.
     */
    private void showAdDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ModernTImer.this);
            View dialogView = getLayoutInflater().inflate(R.layout.animated_dialog, null);
            dialogBuilder.setView(dialogView);

            TextView title = dialogView.findViewById(R.id.animated_dialog_title);
            TextView desc = dialogView.findViewById(R.id.animated_dialog_text);
            LottieAnimationView animation = dialogView.findViewById(R.id.animated_dialog_lottie);
            Button rightButton = dialogView.findViewById(R.id.animated_dialog_second_btn);
            Button leftButton = dialogView.findViewById(R.id.animated_dialog_first_btn);

            // Loads the looping Lottie ad animation from assets and starts it at once, so it is
            // already playing when the dialog appears.
            animation.setAnimation("lottie/ad.json");
            animation.setRepeatCount(LottieDrawable.INFINITE);
            animation.playAnimation();

            title.setText(getString(R.string.ad_title));
            desc.setText(getString(R.string.timer_ad_desc));
            desc.setMaxLines(4);

            leftButton.setText(getString(R.string.show_ad));
            rightButton.setText(getString(R.string.exit));
            rightButton.setBackground(null);

            // In night mode the exit button and the link are both recolored. Because the link
            // object is shared, its color change sticks for any later use of it.
            if (MainActivity.isNight(this)) {
                rightButton.setTextColor(getResources().getColor(R.color.red_mate));
                link.setTextColor(getResources().getColor(R.color.red_mate));
            }

            // Wires the link into the description text so that matching text becomes clickable;
            // the link's click handler opens HelpLeagueActivity in AD mode.
            LinkBuilder.on(desc).addLink(link).build();

            // The dialog is dismissed before recreate(), so it is not left showing while the
            // activity is torn down and rebuilt.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    recreate();
                }
            });
            // Exit dismisses the dialog and then closes this screen.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            // The dialog is stored in the field only after both listeners exist; the listeners
            // read alertDialog when clicked, not when they are created.
            alertDialog = dialogBuilder.create();
        }

        // Set on every show, so back presses or touches outside never close it; only the two
        // buttons do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * A no-op when the dialog was never built.
     */
    private void hideDialog() {
        if (alertDialog != null) alertDialog.dismiss();
    }

    /**
     * Maps whole elapsed days to one of thirteen plant animations. For example, 5.9 days is cast
     * to 5 and gets plant4, while 40 or more, or any negative value, falls through to plant13.
     */
    private void setImageToPlanet(int timer) {
        if (timer == 0) {
            palnt.setAnimation("lottie/plant1.json");
        } else if (timer > 0 && timer <= 2) {
            palnt.setAnimation("lottie/plant2.json");
        } else if (timer == 3) {
            palnt.setAnimation("lottie/plant3.json");

        } else if (timer >= 4 && timer < 6) {
            palnt.setAnimation("lottie/plant4.json");
        } else if (timer >= 6 && timer < 10) {
            palnt.setAnimation("lottie/plant5.json");
        } else if (timer >= 10 && timer < 13) {
            palnt.setAnimation("lottie/plant6.json");
        } else if (timer >= 13 && timer < 17) {
            palnt.setAnimation("lottie/plant7.json");
        } else if (timer >= 17 && timer < 21) {
            // The three bands from day 17 to day 27 also raise playback speed to 2.3 times. Other
            // bands never set the speed, so they keep the view's current speed.
            palnt.setAnimation("lottie/plant8.json");
            palnt.setSpeed(2.3f);

        } else if (timer >= 21 && timer < 24) {
            palnt.setAnimation("lottie/plant9.json");
            palnt.setSpeed(2.3f);
        } else if (timer >= 24 && timer < 28) {
            palnt.setAnimation("lottie/plant10.json");
            palnt.setSpeed(2.3f);
        } else if (timer >= 28 && timer < 32) {
            palnt.setAnimation("lottie/plant11.json");
        } else if (timer >= 32 && timer < 40) {
            palnt.setAnimation("lottie/plant12.json");
        } else {
            palnt.setAnimation("lottie/plant13.json");
        }
        // The listener is added after playback starts, but it still fires on the end event, which
        // is what builds the pager.
        palnt.playAnimation();
        // All pager setup waits for the plant animation to end, so until then the pager has no
        // adapter and the switch and arrow stay hidden.
        palnt.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The adapter is created here rather than in onCreate, so fragments are only built
                // once the intro animation has finished.
                Adapter_mainViewpager adapter = new Adapter_mainViewpager(getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(0);
                // Keeps the page counter and the forward arrow in sync with the selected page.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page index 4 is the last of the five pages, so the forward arrow is
                        // hidden there.
                        if (position == 4) {
                            toRight.setVisibility(View.GONE);
                        } else {
                            toRight.setVisibility(View.VISIBLE);
                        }
                        // The counter is one-based. For example, index 2 shows "3/5".
                        page.setText(String.valueOf(position + 1 + "/5"));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Reveals the controls that onCreate hid while the plant animation played.
                aSwitch.setVisibility(View.VISIBLE);
                toRight.setVisibility(View.VISIBLE);
                // Fades the pager in over 1000 ms.
                YoYo.with(Techniques.FadeIn).repeat(0).duration(1000).playOn(viewPager);
                // The ad only shows if requestAd has already stored a response id by the time the
                // animation ends; if the request is slower, no ad is shown on this visit.
                if (rewardedResponseId != null) {
                    try {
                        // Each listener override only passes through to the base class, so
                        // opening, closing, rewarding or failing has no extra effect here.
                        TapsellPlus.showInterstitialAd(ModernTImer.this,
                                rewardedResponseId,
                                new AdShowListener() {
                                    @Override
                                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onOpened(tapsellPlusAdModel);

                                    }

                                    @Override
                                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onClosed(tapsellPlusAdModel);
                                    }

                                    @Override
                                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                        super.onRewarded(tapsellPlusAdModel);

                                    }

                                    @Override
                                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                        super.onError(tapsellPlusErrorModel);
                                    }
                                });
                    } catch (Exception e) {
                        // Any exception from showing the ad is printed and swallowed, so the pager
                        // stays usable.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Runs only while preferencesManager.isRestoreRecords() is true. It first checks for old local records. If
     * some exist, it calls j0(false) and hides the snackbar. If none exist, it asks for the count
     * of restorable records and, when the count is above zero, offers a restore action.
     */
    private void setupRestoreRecords() {
        // Once the preference flag is cleared, later launches skip the whole check and show no
        // snackbar.
        if (!preferencesManager.isRestoreRecords()) return;
        // The repository is built on the application context, so the async callbacks do not hold
        // the activity context through it.
        final RecordRepository repository = new RecordRepository(getApplicationContext());
        // An indefinite "syncing" snackbar stays up until one of the callbacks dismisses it or
        // replaces its text.
        snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.syncing, Snackbar.LENGTH_INDEFINITE);
        snackbarView = snackbar.getView();
        snackbar.show();
        // This makes two nested async calls: the old-records check comes first, and only when it
        // reports none does the server count request run.
        repository.anyOldRecordsExistAsync(new RecordCallback() {
            public void onAnyOldRecordsChecked(Boolean exists) {
                // A null Boolean here would throw when unboxed, because the result is negated
                // directly.
                if (!exists)
                    new RecordRepository(getApplicationContext()).getStateRecordsAsync(new RecordCallback() {
                        public void onStateRecordsLoaded(ApiResult result) {
                            if (result instanceof ApiResult.Success) {
                                ApiResult.Success data = ((ApiResult.Success) result);
                                // The success payload is treated as an Integer count. For example,
                                // 7 offers a restore of 7 items, while 0 clears the flag.
                                if ((Integer) data.getData() > 0) {
                                    snackbar.setText("همگام سازی : " + data.getData() + " دیتا آماده بازیابی است");
                                    snackbar.setAction(R.string.restore, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                            showRestoreRecords();
                                        }
                                    });
                                    // The snackbar stays until the user taps restore, and that tap
                                    // hands off to showRestoreRecords.
                                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                                } else {
                                    // No records to restore, so the flag is cleared permanently
                                    // and the syncing snackbar is removed. The return skips the
                                    // show() below.
                                    preferencesManager.setRestoreRecords(false);
                                    snackbar.dismiss();
                                    return;
                                }
                            } else {
                                // On any non-success result the flag stays set, so the whole check
                                // runs again on the next onCreate. Clearing the action removes any
                                // restore button from an earlier state.
                                snackbar.setText(R.string.connection_failed);
                                snackbar.setDuration(Snackbar.LENGTH_SHORT);
                                snackbar.setAction(null, null);
                            }
                            // Shows the snackbar again after its text, action or duration has
                            // changed.
                            snackbar.show();
                        }

                        @Override
                        public void onComplete(Object data) {
                            // The generic completion callback routes here by casting its payload
                            // to ApiResult; any other payload type would throw ClassCastException.
                            onStateRecordsLoaded((ApiResult) data);
                        }
                    });
                else {
                    // Local old records already exist, so no server restore is offered and the
                    // flag is cleared.
                    preferencesManager.setRestoreRecords(false);
                    snackbar.dismiss();
                }
            }

            @Override
            public void onComplete(Object data) {
                // Bridges the generic callback to the typed handler above; a Boolean payload is
                // expected.
                onAnyOldRecordsChecked((Boolean) data);
            }
        });
    }

    /**
     * Runs the server restore, replacing the current snackbar with a "restoring" one and then one
     * that reports the outcome. It is also re-entered from its own retry button.
     */
    private void showRestoreRecords() {
        // The snackbar shown before is dismissed before the field is overwritten, so it does not
        // stay on screen without a reference.
        if (snackbar != null && snackbar.isShown()) snackbar.dismiss();
        snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.restoring, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        new RecordRepository(getApplicationContext()).restoreRecordsAsync(new RecordCallback() {
            public void onRestoreResult(ApiResult result) {
                // The "restoring" snackbar is removed first in every case, so a result that is
                // neither Success nor Error leaves no snackbar at all.
                if (snackbar != null) snackbar.dismiss();
                if (result instanceof ApiResult.Success) {
                    ApiResult.Success data = ((ApiResult.Success) result);
                    snackbar = Snackbar.make(findViewById(android.R.id.content), "تعداد " + data.getData() + " داده به نمودار ها اضافه شد", Snackbar.LENGTH_INDEFINITE);
                    // Applying the changes restarts this activity with its original intent, so
                    // onCreate recomputes everything and the fragments reload their data.
                    snackbar.setAction("اعمال تغییرات", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The intent is read before finish() so the same launch intent can be
                            // started again.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                } else if (result instanceof ApiResult.Error) {
                    // Errors get a timed snackbar with a retry that dismisses it and runs the
                    // whole restore again.
                    snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_processing, Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.try_again, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                            showRestoreRecords();
                        }
                    });
                } else {
                    // Any other result type exits here, skipping the show() below.
                    return;
                }
                snackbar.show();
            }

            @Override
            public void onComplete(Object data) {
                onRestoreResult((ApiResult) data);
            }
        });
    }

    /**
     * Returns one fixed advice text per day index: indexes 0 to 41 each have their own text. Any
     * other value, including 42 and above or a negative number, gets the default text. The adapter
     * calls it with the whole-day count.
     */
    private String todayhits(int number) {
        String advice;
        switch (number) {

            case 0:
                advice = "نخستین گام برای درمان استمناء، اعتقاد و ایمان به درمان پذیری آن و دوری از یأس و ناامیدی است";
                break;
            case 1:
                advice = "تلاش برای تقویت اراده از گام های مهم در امر بهبود است. نگویید اراده از ما سلب شده است! ممكن است اراده انسان ضعیف شود؛ ولی هیچ گاه از بین نمی رود";
                break;
            case 2:
                advice = "سعی شود شكم به هنگام خواب، بیش از حد معمول پر نباشد";
                break;
            case 3:
                advice = "از پوشیدن لباس های تنگ و چسبان اجتناب گردد";
                break;
            case 4:
                advice = "از نگاه كردن به مناظر، فیلم ها و تصاویر تحریك كننده، خودداری شود";
                break;
            case 5:
                advice = "از شنیدن و خواندن مباحث و مطالب جنسی و حتی شوخی های تحریك كننده و فكر كردن در این امور، دوری شود";
                break;
            case 6:
                advice = " از خوردن مواد غذایی محرك، مانند خرما، پیاز، مرغ، تخم مرغ، گوشت قرمز، و غذاهای چرب – اجتناب و به میزان ضرورت اكتفا شود";
                break;
            case 7:
                advice = "قبل از خواب مثانه تخلیه شود";
                break;
            case 8:
                advice = " از نوشیدن افراط گونه آب و مایعات پرهیز شود";
                break;
            case 9:
                advice = " از دست ورزی با اندام جنسی، باید اجتناب نمود و در هیچ شرایطی، نباید دست ورزی كرد";
                break;
            case 10:
                advice = "هرگز نباید به رو خوابید";
                break;
            case 11:
                advice = "به منظور تخلیه انرژی – زاید بدن، به طور منظم و زیاد باید ورزش كرد";
                break;
            case 12:
                advice = "برای اوقات فراغت خود، برنامه داشته باشد و آن را با مطالعه، ورزش، عبادت و … پر كند";
                break;

            case 13:
                advice = "سعی کنید کمتر در مكانی خلوت و تنها و دور از نظر دیگران باشید. هرگاه مورد هجوم افكار جنسی واقع شدید، باید بلافاصله از مكان خلوت و دور از نظر دیگران خارج شود و خود را به كاری سرگرم كند";
                break;
            case 14:
                advice = "دوری از خیال پردازی و سرگرم بودن به كارهای مفید مانند مطالعه، ورزش و …";
                break;
            case 15:
                advice = " تنهایی، كلید اقدام به استمنا است. لذا تنها ننمانید";
                break;
            case 16:
                advice = "هر وقت به فکر این کار افتادید به خود بگوئید که آلان خدا من را می بیند";
                break;
            case 17:
                advice = " هر وقت به فکر این کار افتادید به خود بگوئید که می خواهید در مقابل چه کسی گناه کنید";
                break;
            case 18:
                advice = " هر کاری که شما را به فکر این کار بیندازد آن کار را سریع ترک کنید";
                break;
            case 19:
                advice = "هر صحنه ای که شما را تحریک می کند آن صحنه را ترک کنید";
                break;
            case 20:
                advice = " به خدا توکل کنید";
                break;

            case 21:
                advice = " قاطعانه برای ترک این عمل تصمیم بگیرید. (اگر قبلاً نیز تصمیم به ترک خ.ا گرفته باشید اما موفق نشده باشید، اراده شما تا حدی ضعیف شده است. در این صورت باید به خود تلقین کنید که اراده قوی ای دارید";

                break;
            case 22:
                advice = " از رفت و آمد با کسانی که شما را مستقیم و غیر مستقیم به خ.ا دعوت می کنند، دوری کنید";
                break;
            case 23:
                advice = "از صحبت کردن در مورد مسایل شهوت انگیز دوری کنید";
                break;
            case 24:
                advice = "از بودن در مکان های تنها خودداری کنید و وقتی به حمام و دستشویی می روید، در را قفل نکنید. بعد از شستشو حمام را سریع ترک کنید.";
                break;
            case 25:
                advice = "از نگاه کردن به بدن عریان خود نیز اجتناب کنید";
                break;

            case 26:
                advice = "سعی کنید تماس بدنی با دیگران و لو در شوخیهای دستی پرهیز کنید.";
                break;
            case 27:
                advice = " روزه گرفتن دو روز در هفته برای کم کردن حس شهوت جویی شما بسیار مفید است. اگر قادر به روزه گرفتن نیستید، غذای خود را به حداقل برسانید و وعده غذایی ظهر را نخورید";
                break;
            case 28:
                advice = "سعی کنید دائما وضو داشته باشید";
                break;
            case 29:
                advice = "از ذکر خدا در دل غافل نشوید.";
                break;
            case 30:
                advice = "شبها تنها نخوابید و یا در جایی بخوابید که فرصت انجام این عمل نباشد";
                break;
            case 31:
                advice = "بیاد داشته باشید که تصمیم دارید این عمل را ترک کنید";
                break;
            case 32:
                advice = "بعد از تصمیم حتی یک بار هم سراغ این عمل نروید زیرا اراده شما را سست خواهد کرد";
                break;

            case 33:
                advice = "یاد مرگ انسان ساز است";
                break;
            case 34:
                advice = " پشیمانی بعد از عمل را بیاد داشته باش.";
                break;
            case 35:
                advice = "این احتمال را بده که دیگر زنده نمانی و بدون توبه در پیشگاه خدا حاضر شوی";
                break;
            case 36:
                advice = " مضرات این عمل را بیاد داشته باش";
                break;
            case 37:
                advice = " این را بدان که بخاطر لذت چند لحظه ای از رحمت خدا دور می شوی.";
                break;
            case 38:
                advice = "به خودتان ایمان داشته باشید";
                break;
            case 39:
                advice = "یک قدم تا موفقیت";
                break;
            case 40:
                advice = "امروز شما به طور کامل پاک شدید و میتوانید برای همیشه پاک بمانید";
                break;
            case 41:
                advice = "زندگی سالم را انتخاب کردید";
                break;

            default:
                advice = "به دیگران نیز کمک کنید تا مانند شما اراده قوی داشته باشند";
                break;
        }
        return advice;
    }

    /**
     * Set asynchronously by requestAd and read only in the plant animation's end listener; it
     * stays null until an ad response arrives.
     */
    private String rewardedResponseId = null;
    private boolean rewarded = false;

    /**
     * Ad loading is chained: a successful init triggers the interstitial request, and a failed
     * init logs the network and error message, after which no ad is requested.
     */
    private void initTapSell() {
        TapsellPlus.initialize(this, "YOUR_TAPSELL_APP_KEY", new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks adNetworks) {
                requestAd();
            }

            @Override
            public void onInitializeFailed(AdNetworks adNetworks, AdNetworkError adNetworkError) {
                Log.e("onInitializeFailed", "ad network: " + adNetworks.name() + ", error: " + adNetworkError.getErrorMessage());
            }
        });
    }

    /**
     * On a response only the response id is kept; an error is just printed, leaving
     * rewardedResponseId null so no ad is shown.
     */
    private void requestAd() {
        TapsellPlus.requestInterstitialAd(this, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);
                rewardedResponseId = tapsellPlusAdModel.getResponseId();
            }

            @Override
            public void error(String message) {
                System.out.println("message = " + message);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night flag is read before setContentView so the status bar color is chosen before
        // the layout is shown.
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.modern_timer_day_bottom_color));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, isNight ? R.color.modern_timer_night_top_color : R.color.modern_timer_day_top_color));
        setContentView(R.layout.modern_timer);
        preferencesManager = new PreferencesManager(this);
        typeface = ResourcesCompat.getFont(this, R.font.shabnam);
        viewPager = findViewById(R.id.timer_viewpager);
        palnt = findViewById(R.id.plant);
        toRight = findViewById(R.id.to_right);
        sun = findViewById(R.id.sun);
        cloud1 = findViewById(R.id.cloud1);
        cloud2 = findViewById(R.id.cloud2);
        page = findViewById(R.id.page);
        aSwitch = findViewById(R.id.timer_switch);
        // minutes elapsed since the stored first start, converted to hours and then days
        long atoz = System.currentTimeMillis();
        // Current time is cut down to whole minutes since the epoch, the same unit as the stored
        // first_time value.
        long atoz2 = (atoz / 60000);
        long date = 1;
        SharedPreferences sharedPreferences2 = getSharedPreferences("time", Context.MODE_PRIVATE);
        // With no stored first_time, the default of 1 is used, so the elapsed count becomes the
        // minutes since the epoch minus one.
        long to = sharedPreferences2.getLong("first_time", date);
        // Example: 3000 minutes elapsed gives 50 hours and about 2.08 days.
        double del = atoz2 - to;
        toSend = del;
        del /= 60;
        days = del;
        days /= 24;
        // The switch reflects the stored timer type: 0 is unchecked and any other value is
        // checked.
        if (preferencesManager.getMainTimerType() == 0){
            aSwitch.setChecked(false);
        }else{
            aSwitch.setChecked(true);
        }
        // This listener is attached after the initial setChecked call, so restoring the saved
        // state does not write the preference or send a broadcast.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    preferencesManager.setMainTimerType(1);
                    // Both branches save the new type and send the same package-limited
                    // "TimerAdded" broadcast, so only receivers in this app get it.
                    sendBroadcast(new Intent("TimerAdded").setPackage(getPackageName()));
                }else {
                    preferencesManager.setMainTimerType(0);
                    sendBroadcast(new Intent("TimerAdded").setPackage(getPackageName()));
                }

            }
        });
        // Overwrites toSend with the minutes into the current day. Example: 50 hours gives 50 % 24
        // = 2 hours, so 120 minutes.
        toSend = (del % 24) * 60;
        TextView title = findViewById(R.id.title);
        ImageView back = findViewById(R.id.img_back);
        // Both controls start hidden and are only revealed when the plant animation ends.
        aSwitch.setVisibility(View.GONE);
        toRight.setVisibility(View.GONE);
        // Night mode swaps the background, tints both clouds, and shows a tinted moon image in
        // place of the sun.
        if (isNight) {
            ((RelativeLayout) findViewById(R.id.modern)).setBackgroundResource(R.drawable.night);
            cloud1.setColorFilter(Color.parseColor("#114143"));
            cloud2.setColorFilter(Color.parseColor("#114143"));
            sun.setImageResource(R.drawable.moon_halff);
            sun.setColorFilter(Color.parseColor("#DAF2B6"));

        } else {
            sun.setImageResource(R.drawable.sun);
            sun.setColorFilter(Color.parseColor("#F3E8A8"));
        }

        // Back simply finishes the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The link matches a fixed phrase in the dialog description; its color and highlight are
        // set here, and night mode may override the color later.
        link = new Link(Pattern.compile("چرا به کمپ تبلیغ اضافه شده ؟")).setTextColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String clickedText) {

                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    // Tapping the phrase opens HelpLeagueActivity with MODE set to AD; long-press
                    // does nothing.
                    @Override
                    public void onClick(String clickedText) {
                        startActivity(new Intent(ModernTImer.this, HelpLeagueActivity.class).putExtra("MODE", "AD"));
                    }
                });
        // The fractional days are cut to a whole number, for example 2.08 becomes band 2, which
        // selects plant2 and later the pager.
        setImageToPlanet((int) days);
        aSwitch.setTypeface(typeface);
        // Any exception from ad setup is caught and printed, so onCreate goes on to the restore
        // check.
        try {
            initTapSell();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last, so the restore snackbar is attached to the fully built content view.
        setupRestoreRecords();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * A fixed five-page adapter whose page contents come from the days and toSend values computed
     * in onCreate.
     */
    public class Adapter_mainViewpager extends FragmentPagerAdapter {
        public Adapter_mainViewpager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay in step with the "/5" counter and with the check for last-page index 4 in
            // the page listener.
            return 5;
        }

        /**
         * Page order is tips, time counter, chart, countdown, then the pie page. Any index outside
         * 0 to 3 gets the pie fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                // Building the first page also shows the forward arrow.
                toRight.setVisibility(View.VISIBLE);
                fragment = TodayTipsFragment.newInstance(todayhits((int) days));
            } else if (position == 1) {
                // The counter page receives both the minutes into the current day and the
                // whole-day count.
                fragment = TimeCounterFragment.newInstance(toSend, (int) days);
            } else if (position == 3) {
                fragment = CountDownFragment.newInstance((int) days);
            } else if (position == 2) {
                fragment = ChartFragment.newInstance((int) days);
            } else {
                fragment = new PieFragment();
            }
            return fragment;
        }
    }
}
