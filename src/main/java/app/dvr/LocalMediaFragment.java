/*
 * Hosts a two-page swiper whose page 0 lists local videos and page 1 local photos, with tab
 * labels, a select/cancel toggle, a control bar with select-all and delete, and a back button.
 * Both list fragments report the start of a long-press selection through onSelectionStart. The
 * host then owns the shared selectionMode flag and pushes it, through refreshSelectionUi, into the
 * child that matches currentTab. Deleting takes two steps: the delete button records deleteType
 * from the current tab and shows the confirm dialog, and the dialog's confirm callback asks the
 * matching child to delete its picks. The dialog is built in onCreate, before onCreateView binds
 * the views and sets up the pager that uses it.
 */
package app.dvr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.HintDialog;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.MainActivity;
import com.calvavio.calvavio.WificamApplication;

import listener.SelectionListener;
import adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DVR local media (photos and videos) browser fragment.
 * <p>
 * This fragment use a view pager to display two tabs, one is video, another is photo.
 * </p>
 */
public class LocalMediaFragment extends Fragment implements View.OnClickListener, SelectionListener {
    public final String tag = "LocalPhotoFragment";

    public Context hostContext;
    public WificamApplication app;
    public LinearLayout backButton;
    public ViewPager pager;
    public TextView videoTab;
    public TextView photoTab;
    public LinearLayout videoButton;
    public LinearLayout photoButton;
    public LinearLayout selectButton;
    public TextView selectText;
    public RelativeLayout controlBar;
    public LinearLayout selectAllButton;
    public LinearLayout deleteButton;
    /**
     * Index of the visible page, 0 for video and 1 for photo. It starts at 0, so the first pager
     * setup highlights the video tab. Any other value matches no case in the switches and is
     * ignored.
     */
    public int currentTab;

    /**
     * True while items can be picked. The control bar and the current child only reflect a change
     * after refreshSelectionUi runs.
     */
    public boolean selectionMode;

    public VideoListFragment videoFragment;
    public PhotoListFragment photoFragment;

    public List fragments = new ArrayList();
    public FragmentTabAdapter pagerAdapter;

    public HintDialog deleteDialog;

    /**
     * Tells onConfirm which child to delete from: 1 for videos, 2 for photos, set by the delete
     * button. The start value 0 matches neither case, so confirming then only leaves selection
     * mode.
     */
    public int deleteType = 0;

    private void initPager() {

        // Each view creation starts outside selection mode with new child fragments. The list is
        // cleared first so the adapter gets exactly two pages, video at index 0 and photo at index
        // 1.
        selectionMode = false;
        videoFragment = new VideoListFragment();
        photoFragment = new PhotoListFragment();
        videoFragment.setSelectionListener(this);
        photoFragment.setSelectionListener(this);
        fragments.clear();
        fragments.add(videoFragment);
        fragments.add(photoFragment);
        pagerAdapter = new FragmentTabAdapter(this.getFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change, such as the start of a swipe, ends selection mode, so a
                // half-made selection is not carried to the other page. refreshSelectionUi then
                // clears the tab still held in currentTab.
                if (selectionMode) {
                    selectionMode = false;
                    refreshSelectionUi();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the new tab and retargets the dialog text first; currentTab is only
                // updated at the end.
                clearTabSelection();
                switch (position) {

                    case 0:
                        videoTab.setSelected(true);
                        setTabColors(true);
                        deleteDialog.setConfirmText(getString(R.string.delect_selected_video));
                        break;

                    case 1:
                        photoTab.setSelected(true);
                        setTabColors(false);
                        deleteDialog.setConfirmText(getString(R.string.delect_selected_photo));
                        break;
                }

                currentTab = position;
            }
        });
        // Applies the same highlighting for the starting page without waiting for a swipe.
        // deleteDialog is used here, so onCreate must already have built it.
        clearTabSelection();
        switch (currentTab) {
            case 0:
                videoTab.setSelected(true);
                setTabColors(true);
                deleteDialog.setConfirmText(getString(R.string.delect_selected_video));
                break;

            case 1:
                photoTab.setSelected(true);
                setTabColors(false);
                deleteDialog.setConfirmText(getString(R.string.delect_selected_photo));
                break;
        }
    }

    private void clearTabSelection() {
        videoTab.setSelected(false);
        photoTab.setSelected(false);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        controlBar.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public final void bindViews(View view) {
        backButton = view.findViewById(R.id.btn_local_photos_back);
        pager = view.findViewById(R.id.local_photos_page);
        videoTab = view.findViewById(R.id.tv_local_video);
        photoTab = view.findViewById(R.id.tv_local_photo);
        videoButton = view.findViewById(R.id.btn_local_video);
        photoButton = view.findViewById(R.id.btn_local_photo);
        selectButton = view.findViewById(R.id.btn_local_photos_selected);
        selectText = view.findViewById(R.id.tv_local_photos_selected);
        controlBar = view.findViewById(R.id.btn_local_photos_control);
        selectAllButton = view.findViewById(R.id.btn_all_select);
        deleteButton = view.findViewById(R.id.btn_local_photos_delete);
    }

    public boolean isSelecting() {

        return selectionMode;
    }

    /**
     * White marks the active label and black_txt the other one; true means the video label is
     * active.
     */
    public final void setTabColors(boolean isVideoSelected) {

        if (isVideoSelected) {
            videoTab.setTextColor(getResources().getColor(R.color.white));
            photoTab.setTextColor(getResources().getColor(R.color.black_txt));
        } else {
            videoTab.setTextColor(getResources().getColor(R.color.black_txt));
            photoTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Syncs the toggle text and the control bar visibility with selectionMode, then clears the
     * current child's picks and passes it the mode. Only the current child is touched, so the
     * other page keeps its state. That child must already have created its view, because
     * setEditMode uses its adapter.
     */
    public void refreshSelectionUi() {

        if (selectionMode) {
            selectText.setText(getString(R.string.cancel));
            controlBar.setVisibility(View.VISIBLE);
        } else {
            selectText.setText(getString(R.string.select));
            controlBar.setVisibility(View.GONE);
        }

        switch (currentTab) {
            case 0:
                videoFragment.clearSelection();
                videoFragment.setEditMode(selectionMode);
                break;

            case 1:
                photoFragment.clearSelection();
                photoFragment.setEditMode(selectionMode);
                break;
        }
    }

    public void selectAll() {

        switch (currentTab) {
            case 0:
                videoFragment.selectAll();
                break;

            case 1:
                photoFragment.selectAll();
                break;
        }
    }

    @Override
    public void onSelectionStart() {

        // Returns early when already selecting, because refreshSelectionUi would clear the current
        // child's picks and undo the items chosen so far. On the first long press the child calls
        // this before marking its item, so the clear runs first and the pressed item stays
        // selected.
        if (selectionMode) return;

        selectionMode = true;
        refreshSelectionUi();
    }

    /**
     * Sets the flag only; the caller must call refreshSelectionUi for the screen to follow.
     */
    public void setSelecting(boolean selecting) {

        selectionMode = selecting;
    }

    public void initDeleteDialog(Context context) {

        deleteDialog = new HintDialog(context);
        deleteDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onConfirm() {

                // Dispatches on deleteType rather than currentTab, so it acts on the page that was
                // current when delete was pressed.
                switch (deleteType) {
                    case 1:
                        videoFragment.deleteSelected();
                        break;

                    case 2:
                        photoFragment.deleteSelected();
                        break;
                }

                // Leaving selection mode here also runs the child's clearSelection, which resets
                // the flags of entries whose files were not deleted.
                selectionMode = false;
                refreshSelectionUi();
                deleteDialog.dismiss();
            }

            @Override
            public void onCancel() {

                deleteDialog.dismiss();
            }
        });
    }

    /**
     * This sets hostContext and app only below Android M (API 23). onAttach(Context) sets them on every version.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        Log.i(tag, "onAttach: activity");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hostContext = activity;
            app = (WificamApplication) activity.getApplicationContext();
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        Log.i(tag, "onAttach: context");
        hostContext = context;
        // The cast needs the application object to be a WificamApplication, or it throws
        // ClassCastException.
        app = (WificamApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because initPager sets the dialog's confirm text.
        initDeleteDialog(getActivity());
    }

    @Override
    public void onClick(View view) {

        // Ignores clicks before the fragment is attached, since the back action needs hostContext.
        if (null == hostContext) {
            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // controlBar has a click listener but no case here, so a click on the bar itself does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_local_video:

                // If current tab is video tab, then do nothing.
                if (currentTab == 0) {
                    break;
                }

                // Ends selection mode and clears the current page before switching, so the target
                // page opens outside selection mode.
                selectionMode = false;
                refreshSelectionUi();

                pager.setCurrentItem(0);

                break;

            case R.id.btn_local_photo:

                // If current tab is photo tab, then do nothing.
                if (currentTab == 1) {
                    break;
                }

                // Same reset as for the video button, applied before moving to page 1.
                selectionMode = false;
                refreshSelectionUi();

                pager.setCurrentItem(1);
                break;

            case R.id.btn_local_photos_back:
                // When the DVR is connected, the host activity switches to the page named
                // my_dvr_page, and hostContext must be a MainActivity or the cast throws.
                // Otherwise the whole activity closes.
                if (app.isDvrConnected()) {
                    app.setDvrPage("my_dvr_page");
                    ((MainActivity) hostContext).switchFragment();
                } else {
                    // Return back to prev activity.
                    getActivity().finish();
                }
                break;

            case R.id.btn_local_photos_selected:

                // Toggles between select and cancel; turning it off also clears the current page's
                // picks.
                selectionMode = !selectionMode;
                refreshSelectionUi();
                break;

            case R.id.btn_all_select:
                selectAll();
                break;

            case R.id.btn_local_photos_delete:

                // Only the target and the prompt text are set here; the actual delete waits for
                // onConfirm.
                if (currentTab == 0) { // Video
                    deleteType = 1;
                    deleteDialog.setConfirmText(getString(R.string.delect_selected_video));
                } else { // photo
                    deleteType = 2;
                    deleteDialog.setConfirmText(getString(R.string.delect_selected_photo));
                }
                deleteDialog.show();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before the listeners are attached and before initPager reads pager
        // and the tab views.
        View view = inflater.inflate(R.layout.fragment_local_photos, container, false);
        bindViews(view);
        bindClickListeners();
        initPager();
        return view;
    }
}
