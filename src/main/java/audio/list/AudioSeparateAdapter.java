/*
 * Backs a ListView of switch rows, one for each package name in items.
 * AudioFxUtils.isSupportNewVafx decides how a row is titled and checked. When it holds, every row
 * shows one fixed title and the state given to setCheckedState. Otherwise each row shows the
 * package's label and is checked when the IAudioFxService set through setStateProvider lists that
 * package as active. Switch changes are forwarded to the listener given at construction, and
 * tapping a row toggles its switch.
 */
package audio.list;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.IAudioFxService;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.audiofx.R;

import java.util.List;

public class AudioSeparateAdapter extends BaseAdapter {

    /**
     * Receives every switch change from every row.
     */
    private final VLoadingMoveBoolButton.OnCheckedChangedListener switchListener;
    private final List items;
    private boolean checkedState = false;
    /**
     * Set through setStateProvider; while it is null, rows bound in the older mode show as
     * checked.
     */
    private IAudioFxService stateCallback = null;
    private final Context context;

    public AudioSeparateAdapter(Context context,
                                List items, VLoadingMoveBoolButton.OnCheckedChangedListener switchListener) {
        this.items = items;
        this.context = context;
        this.switchListener = switchListener;
    }

    /**
     * Returns null when the PackageManager is null or the lookup throws, and the row title is then
     * set to that null.
     */
    private String getTitle(int i) {
        if (AudioFxUtils.isSupportNewVafx(context)) {
            return context.getString(R.string.audio_super_sepearate);
        }
        String pkgName = (String) items.get(i);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AudioEffectLog.logVerbose("TAG", "managet is null");
            return null;
        }
        String label = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = AudioFxUtils.getPackageInfo(packageManager, pkgName);
            label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            AudioEffectLog.logVerbose("AudioSepearateAdapter", " Exception " + e.getMessage());
        }
        return label;
    }

    /**
     * In the newer mode it reads Settings.System, where only the exact string true counts and an
     * empty or absent value counts as false. In the older mode it falls back to true when no
     * service is set or the remote call throws.
     */
    private boolean isRestorationEnabled(String packageName) {
        if (AudioFxUtils.isSupportNewVafx(context)) {
            String flag = Settings.System.getString(context.getContentResolver(), "audio_restoration_state");
            if (!TextUtils.isEmpty(flag)) {
                return "true".equals(flag);
            }
            return false;
        } else {
            IAudioFxService audioFxService = stateCallback;
            if (audioFxService != null) {
                try {
                    List<String> activeEffects = audioFxService.listActiveEffects();
                    return activeEffects.contains(packageName);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebugWithThrowable("AudioSepearateAdapter", e.getMessage(), e);
                    return true;
                }
            }
            return true;
        }
    }

    public void setCheckedState(boolean isChecked) {
        checkedState = isChecked;
    }

    public void setStateProvider(IAudioFxService service) {
        this.stateCallback = service;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always null; rows read items by position instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;
        final View layout;
        // Inflated only when no view is recycled; widget type 3 is applied only here, since reused
        // views keep it.
        if (convertView == null) {
            itemHolder = new ViewHolder();
            layout = View.inflate(context, R.layout.item_vlist_content, null);
            itemHolder.titleView = (VListContent) layout.findViewById(R.id.item_vlist_content);
            itemHolder.titleView.setWidgetType(3);
            //保存
            layout.setTag(itemHolder);
        } else {
            layout = convertView;
            itemHolder = (ViewHolder) layout.getTag();
        }
        itemHolder.titleView.setTitle(getTitle(position));
        final VLoadingMoveBoolButton button = (VLoadingMoveBoolButton) itemHolder.titleView.getSwitchView();
        button.setTouchIntercept(false);
        ViewHolder holderRef = itemHolder;
        button.setTag(position);
        {
            final boolean isChecked;
            if (AudioFxUtils.isSupportNewVafx(context)) {
                isChecked = checkedState;
            } else {
                String pkgName = (String) items.get(position);
                isChecked = isRestorationEnabled(pkgName);
            }
            button.setChecked(isChecked);
            // 设置开关的无障碍描述
            AccessibilityUtils.setSwitchAccessibility(context, holderRef.titleView, isChecked);
        }
        // Set on each bind because a recycled switch would otherwise keep the listener from its
        // previous row.
        button.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(VLoadingMoveBoolButton vLoadingMoveBoolButton, boolean isChecked) {
                AudioEffectLog.logVerbose("AudioSepearateAdapter", " onCheckedChanged " + isChecked);
                switchListener.onCheckedChanged(vLoadingMoveBoolButton, isChecked);
                // 再次设置开关的无障碍描述
                AccessibilityUtils.setSwitchAccessibility(context, holderRef.titleView, isChecked);
            }
        });
        itemHolder.titleView.enableClickFeedback();
        itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.performClick();
                v.announceForAccessibility(context.getString(button.isChecked() ? R.string.opened : R.string.closed));
            }
        });
        return layout;
    }

    private static class ViewHolder {
        VListContent titleView;
    }
}
