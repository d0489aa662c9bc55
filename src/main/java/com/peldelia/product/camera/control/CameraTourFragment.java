/*
 * Shows a camera's pan‑tilt tour controls and five preset‑position slots, and turns taps into
 * presenter calls keyed by the camera UID passed in the fragment arguments. Each slot's look comes
 * from a cached snapshot file on disk: a file means a thumbnail, a delete badge and a non‑null
 * view tag, while no file means an add icon. Tapping an empty slot asks the user to confirm, then
 * tells the presenter to save the preset and notifies the host activity. Deleting a preset goes
 * through the presenter, which calls onPresetDel back so every slot is reloaded from disk.
 */
package com.peldelia.product.camera.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.ImageUtils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.CacheFileManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.camera.contract.CameraTourContract;
import com.peldelia.product.camera.ptr.CameraTourPtr;

import java.io.File;

public class CameraTourFragment extends BaseMvpFragment<CameraTourContract.Ptr> implements CameraTourContract.View {
    private ImageView mIvVertical;
    private ImageView mIvHorizontal;
    private ImageView mIvStop;
    private ImageView mIvPosition1;
    private ImageView mIvPosition2;
    private ImageView mIvPosition3;
    private ImageView mIvPosition4;
    private ImageView mIvPosition5;

    private ImageView mIvDelPreset1;
    private ImageView mIvDelPreset2;
    private ImageView mIvDelPreset3;
    private ImageView mIvDelPreset4;
    private ImageView mIvDelPreset5;

    /**
     * These flags record whether this fragment last started a vertical or horizontal sweep, so
     * each button toggles between start and stop; only the two button handlers change them.
     */
    private boolean onVerticalTour = false;
    private boolean onHorizontalTour = false;
    /**
     * Set from the arguments in onCreate and stays null if no arguments were supplied; it is
     * passed to every presenter call and is part of each snapshot file path.
     */
    private String cameraUid;

    /**
     * The "cameraUid" key written here must match the key read back in onCreate.
     */
    public static CameraTourFragment newInstance(String cameraUid) {
        CameraTourFragment fragment = new CameraTourFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cameraUid", cameraUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cameraUid = arguments.getString("cameraUid");
        }
    }

    /**
     * An open transition slides the fragment in from the bottom when entering and plays the other
     * slide when leaving; any other transit uses the default from super.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 4097: fragment open transition
        if (transit == 4097) {
            if (enter) {
                return AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
            } else {
                return AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_top);
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_camera_tour;
    }

    /**
     * Attaching fails with a RuntimeException unless the host context implements TourInteraction;
     * onDetach clears the reference, so a dialog confirmed after detach skips the callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof TourInteraction)) {
            throw new RuntimeException(context.toString() + "must implement "
                    + TourInteraction.class.getSimpleName());
        }
        tourInteraction = (TourInteraction) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tourInteraction = null;
    }

    @Override
    protected void initView(View inflateView) {
        mIvVertical = findViewById(R.id.iv_tour_vertical);
        mIvHorizontal = findViewById(R.id.iv_tour_horizontal);
        mIvStop = findViewById(R.id.iv_tour_stop);
        mIvPosition1 = findViewById(R.id.iv_preset_1);
        mIvPosition2 = findViewById(R.id.iv_preset_2);
        mIvPosition3 = findViewById(R.id.iv_preset_3);
        mIvPosition4 = findViewById(R.id.iv_preset_4);
        mIvPosition5 = findViewById(R.id.iv_preset_5);

        mIvDelPreset1 = findViewById(R.id.iv_del_preset1);
        mIvDelPreset2 = findViewById(R.id.iv_del_preset2);
        mIvDelPreset3 = findViewById(R.id.iv_del_preset3);
        mIvDelPreset4 = findViewById(R.id.iv_del_preset4);
        mIvDelPreset5 = findViewById(R.id.iv_del_preset5);
        // Must run after every slot and badge view above has been found, because
        // loadPresetPosition dereferences all ten of them.
        loadPresetPosition();
    }

    /**
     * Public so the slots can be rebuilt at any time; each of the five slots is checked on its own
     * and the files are read on the calling thread.
     */
    public void loadPresetPosition() {
        getBitmapToSetImage(mIvPosition1, mIvDelPreset1, 1);
        getBitmapToSetImage(mIvPosition2, mIvDelPreset2, 2);
        getBitmapToSetImage(mIvPosition3, mIvDelPreset3, 3);
        getBitmapToSetImage(mIvPosition4, mIvDelPreset4, 4);
        getBitmapToSetImage(mIvPosition5, mIvDelPreset5, 5);
    }

    /**
     * location is the slot number 1 to 5; deleteView is that slot's delete badge, shown only while
     * a snapshot exists.
     */
    private void getBitmapToSetImage(ImageView positionView, ImageView deleteView, int location) {
        // For example, if no file exists for slot 3, slot 3 shows the add icon, its badge is
        // hidden and its tag becomes null, so the next tap on it opens the save dialog instead of
        // moving the camera.
        Bitmap bitmap = getBitmap(location);
        if (bitmap == null) {
            positionView.setImageResource(R.drawable.app_camera_add_present_position);
            deleteView.setVisibility(View.GONE);
            positionView.setTag(null);
        } else {
            positionView.setImageBitmap(bitmap);
            deleteView.setVisibility(View.VISIBLE);
            // The tag is the only state the click handlers read: any non‑null tag means the slot
            // holds a preset.
            positionView.setTag("hasValue");
        }
    }

    private Bitmap getBitmap(int location) {
        // The path depends on the current user, the camera UID and the slot number, so each user
        // and camera has its own set of five snapshots.
        String path = CacheFileManager.buildPresentPositionFilePath(getContext(), Config.getInstance().getCurrentUser(), cameraUid, location);
        File file = new File(path);
        if (file.exists()) {
            // A missing file gives null right away; whatever ImageUtils returns is passed through,
            // and getBitmapToSetImage treats a null result as an empty slot.
            return ImageUtils.getBitmap(file);
        }
        return null;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mIvVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped after the call, so a first tap starts the vertical sweep and
                // a second tap stops it.
                if (onVerticalTour) {
                    getPresenter().stopPTZVertical(cameraUid);
                    onVerticalTour = false;
                } else {
                    getPresenter().startPTZVertical(cameraUid);
                    onVerticalTour = true;
                }
            }
        });
        mIvHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHorizontalTour) {
                    getPresenter().stopPTZHorizontal(cameraUid);
                    onHorizontalTour = false;
                } else {
                    getPresenter().startPTZHorizontal(cameraUid);
                    onHorizontalTour = true;
                }
            }
        });
        mIvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stopTour is called here; neither toggle flag changes, so the next vertical
                // or horizontal tap still follows that button's last state.
                getPresenter().stopTour(cameraUid);
            }
        });

        mIvPosition1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in getBitmapToSetImage decides the action: null asks to save the
                // current position, and anything else moves the camera to the saved slot.
                if (mIvPosition1.getTag() == null) {
                    showAddPositionTip(1);
                } else {
                    tourToPosition(1);
                }
            }
        });
        // The badge is visible only while the slot has a snapshot, so this dialog can only be
        // opened for a filled slot.
        mIvDelPreset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip(1);
            }
        });

        mIvPosition2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvPosition2.getTag() == null) {
                    showAddPositionTip(2);
                } else {
                    tourToPosition(2);
                }
            }
        });
        mIvDelPreset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip(2);
            }
        });

        mIvPosition3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvPosition3.getTag() == null) {
                    showAddPositionTip(3);
                } else {
                    tourToPosition(3);
                }
            }
        });
        mIvDelPreset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip(3);
            }
        });

        mIvPosition4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvPosition4.getTag() == null) {
                    showAddPositionTip(4);
                } else {
                    tourToPosition(4);
                }
            }
        });
        mIvDelPreset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip(4);
            }
        });

        mIvPosition5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvPosition5.getTag() == null) {
                    showAddPositionTip(5);
                } else {
                    tourToPosition(5);
                }
            }
        });
        mIvDelPreset5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTip(5);
            }
        });
    }

    /**
     * The slot number is passed unchanged, so the presenter receives a value from 1 to 5.
     */
    private void tourToPosition(int position) {
        getPresenter().tour(cameraUid, position);
    }

    @Override
    public void refreshUI() {
    }


    /**
     * The presenter gets this fragment as its view so it can call onPresetDel back after a
     * deletion.
     */
    @Override
    public CameraTourContract.Ptr bindPresenter() {
        return new CameraTourPtr(this);
    }

    /**
     * Implemented by the host activity, which receives the slot number (1 to 5) once the user
     * confirms saving a preset.
     */
    public interface TourInteraction {
        void onPresetPosition(int location);
    }

    private TourInteraction tourInteraction;

    /**
     * Cancel only dismisses; confirm asks the presenter to save the preset and then notifies the
     * host. The slots are not reloaded here, so slot images change only when loadPresetPosition
     * runs again.
     */
    private void showAddPositionTip(final int location) {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "该操作会将摄像机当前位置设为预位置，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The presenter call comes before the host callback, so the save has
                        // already been requested when the host is told about the slot.
                        getPresenter().preset(cameraUid, location);

                        if (tourInteraction != null) {
                            tourInteraction.onPresetPosition(location);
                        }
                    }
                }).show();
    }

    /**
     * Confirming only asks the presenter to delete; the slot still shows its thumbnail until the
     * presenter calls onPresetDel.
     */
    private void showDelTip(final int location) {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "该操作会删除当前预位置，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().delPreset(cameraUid, location);
                    }
                }).show();
    }

    /**
     * Reloads all five slots, not just the deleted one, so icons, badges and tags again match the
     * files on disk.
     */
    @Override
    public void onPresetDel() {
        loadPresetPosition();
    }
}
