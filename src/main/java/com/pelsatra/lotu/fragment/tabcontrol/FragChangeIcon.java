/*
 * Lets the user pick a new icon for either a device channel or an infrared remote, then sends the
 * choice to the device. onCoreViewCreated draws the current icon and device details from whichever
 * bean was set beforehand, then builds the paging icon picker. setPointRedByIndex keeps the
 * picker's arrows and page dots in step with it. The confirm button sends a change request through
 * SetController under a progress dialog, and the reply arrives in readMsg, which on success shows
 * the chosen icon and leaves the page. setChannelBean or setInfraredBean has to be called before
 * the view is created.
 */
package com.pelsatra.lotu.fragment.tabcontrol;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.adapter.ChangeIconAdapter;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.InfraredBean;
import com.pelsatra.lotu.net.controller.SetController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.LogUtils;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import roboguice.inject.InjectView;

public class FragChangeIcon extends BaseFragment {

	@InjectView(R.id.vp_set1_icon)
	private ViewPager vp_set1;

	@InjectView(R.id.iv_set1_left)
	private ImageView iv_left;
	@InjectView(R.id.iv_set1_right)
	private ImageView iv_right;

	@InjectView(R.id.iv_point1)
	private ImageView iv_point1;
	@InjectView(R.id.iv_point2)
	private ImageView iv_point2;
	@InjectView(R.id.iv_point3)
	private ImageView iv_point3;
	@InjectView(R.id.iv_point4)
	private ImageView iv_point4;

	@InjectView(R.id.frag_set_time_name)
	private RcTextView name;
	@InjectView(R.id.frag_set_time_dsc)
	private RcTextView dsc;
	@InjectView(R.id.frag_set_time_mac)
	private RcTextView mac;
	@InjectView(R.id.frag_set_time_icon)
	private ImageView icon;

	private ChangeIconAdapter adapter;

	private ChannelBean channelBean;

	private InfraredBean infraredBean;

	/**
	 * Read as a 1-based icon position that chooses the first page shown; the code here only reads
	 * it.
	 */
	public static int imgPos = 0;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_change_icon, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		setTitle("设置图标");
		setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, null);
		// The channel bean wins when both beans are set.
		if (channelBean != null) {
			name.setText("设备名称：" + channelBean.getChannelNickName());
			dsc.setText(Utils.getDeviceDsc(channelBean.getDeviceclas()));
			mac.setText(channelBean.getDeviceMac() + "");
			// Picks a default icon by device class and, for class 31, by channel number; other
			// classes or channel numbers leave the layout's icon in place.
			switch (channelBean.getDeviceclas()) {
			case 11:
				icon.setImageResource(Utils.getIconSet(1));
				break;
			case 121:
				icon.setImageResource(Utils.getIconSet(2));
				break;
			case 101:
				icon.setImageResource(Utils.getIconSet(63));
				break;
			case 31:
				if (channelBean.getChannelNumber() == 0) {
					icon.setImageResource(Utils.getIconSet(5));
				} else if (channelBean.getChannelNumber() == 1) {
					icon.setImageResource(Utils.getIconSet(3));
				}else if (channelBean.getChannelNumber() == 2) {
					icon.setImageResource(Utils.getIconSet(21));
				}
				break;
			case 22:
				icon.setImageResource(Utils.getIconSet(4));
				break;
			case 151:
				icon.setImageResource(Utils.getIconSet(25));
				break;	
			default:
				break;
			}
			// A stored icon number above zero overrides the class default, e.g. class 22 with icon
			// number 9 shows icon 9, not icon 4.
			if (channelBean.getIconSn() > 0) {
				icon.setImageResource(Utils.getIconSet(channelBean.getIconSn()));
			}
		} else if (infraredBean != null) {
			name.setText("设备名称：" + infraredBean.getName());
			dsc.setText(Utils.getDeviceDsc(31));
			mac.setText(infraredBean.getControlId() + "");
			// Icon number 0 means none is stored, so icon set 12 is shown.
			if (infraredBean.getIconSn() == 0) {
				icon.setImageResource(Utils.getIconSet(12));
			} else {
				icon.setImageResource(Utils.getIconSet(infraredBean.getIconSn()));
			}
		}
		initView();
		// Brings arrows and dots in line with the page initView just selected.
		setPointRedByIndex(vp_set1.getCurrentItem());
	}

	private void initView() {
		vp_set1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setPointRedByIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				LogUtils.e("", "arg0  " + arg0 + "arg1" + arg1 + "arg2  "
						+ arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		adapter = new ChangeIconAdapter(mContext);
		// Here the infrared bean takes priority, the reverse of onCoreViewCreated; the adapter
		// holds the selected icon number that changeIcon later sends.
		if(infraredBean!=null){
			adapter.setCurIconSN(infraredBean.getIconSn());
		}else{
			adapter.setCurIconSN(channelBean.getIconSn());
		}
		vp_set1.setAdapter(adapter);
		// Integer division maps the 1-based position to a page of 16: imgPos 17 gives 16 / 16 =
		// page 1, and the default 0 gives -1 / 16, which Java truncates to page 0.
		vp_set1.setCurrentItem((imgPos - 1) / 16, true);
	}

	/**
	 * Scales the view to 1.8 times its size when isAdd is true, and back to normal size otherwise,
	 * over 200 ms.
	 */
	private void initAnimate(Object object, boolean isAdd) {
		AnimatorSet set = new AnimatorSet();
		if (isAdd) {
			set.playTogether(ObjectAnimator.ofFloat(object, "scaleX", 1, 1.8f),
					ObjectAnimator.ofFloat(object, "scaleY", 1, 1.8f));
		} else {
			set.playTogether(ObjectAnimator.ofFloat(object, "scaleX", 1.8f, 1),
					ObjectAnimator.ofFloat(object, "scaleY", 1.8f, 1));
		}
		set.setDuration(200).start();
	}

	/**
	 * Page whose dot is currently enlarged; it starts at -1, so the first call only enlarges a dot
	 * and shrinks none.
	 */
	int lastIndex = -1;

	@SuppressWarnings("deprecation")
	private void setPointRedByIndex(int index) {
		// Pages 0 to 3 map to the four dots; the left arrow is hidden on the first page and the
		// right arrow on the last.
		if (index == 0) {
			iv_right.setVisibility(View.VISIBLE);
			iv_left.setVisibility(View.INVISIBLE);
		} else if (index == 3) {
			iv_right.setVisibility(View.INVISIBLE);
			iv_left.setVisibility(View.VISIBLE);
		} else {
			iv_right.setVisibility(View.VISIBLE);
			iv_left.setVisibility(View.VISIBLE);
		}
		// On a change, the new page's dot grows and the old one shrinks, e.g. moving from page 1
		// to 2 enlarges point3 and restores point2. A repeat call with the same index animates
		// nothing, and an index outside 0 to 3 enlarges point1.
		if (lastIndex != index) {
			if (index == 0) {
				initAnimate(iv_point1, true);
			} else if (index == 1) {
				initAnimate(iv_point2, true);
			} else if (index == 2) {
				initAnimate(iv_point3, true);
			} else if (index == 3) {
				initAnimate(iv_point4, true);
			} else {
				initAnimate(iv_point1, true);
			}
			if (lastIndex == 0) {
				initAnimate(iv_point1, false);
			} else if (lastIndex == 1) {
				initAnimate(iv_point2, false);
			} else if (lastIndex == 2) {
				initAnimate(iv_point3, false);
			} else if (lastIndex == 3) {
				initAnimate(iv_point4, false);
			}
		}
		lastIndex = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.iv_set1_left:
			vp_set1.setCurrentItem(vp_set1.getCurrentItem() - 1, true);
			break;
		case R.id.iv_set1_right:
			vp_set1.setCurrentItem(vp_set1.getCurrentItem() + 1, true);
			break;
		case R.id.btn_addhard_add:
			changeIcon();
			break;
		default:
			break;
		}
	}

	private void changeIcon() {
		// The dialog stays up until readMsg closes it on a decoded reply.
		showProgressDialog();
		if(infraredBean!=null){
			// An infrared target is addressed by control id with no MAC and channel 0; a channel
			// target is addressed by MAC and channel number with control id 0.
			SetController.changeIconRequest(null, 0, infraredBean.getControlId(), adapter.getCurIconSN());
		}else{
			SetController.changeIconRequest(channelBean.getDeviceMac(), channelBean.getChannelNumber(), 0L, adapter.getCurIconSN());
		}
	}

	@Override
	public void readMsg(Object msg) {
		try {
			// Any exception, including a message that is not a byte array, is only printed.
			SetController.changeIconResponse((byte[]) msg, new DecodeListener() {
				
				@Override
				public void onSuccess(Object msg) {
					closeProgressAllDialog();
					// The header icon changes only for a positive icon number, just before the
					// page closes.
					if(adapter.getCurIconSN()>0){
						icon.setImageResource(Utils.getIconSet(adapter.getCurIconSN()));
					}
					onBack();
				}
				
				@Override
				public void onError(Object msg) {
					closeProgressAllDialog();
					LsToast.show(msg.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ChannelBean getChannelBean() {
		return channelBean;
	}

	public void setChannelBean(ChannelBean channelBean) {
		this.channelBean = channelBean;
	}

	public InfraredBean getInfraredBean() {
		return infraredBean;
	}

	public void setInfraredBean(InfraredBean infraredBean) {
		this.infraredBean = infraredBean;
	}

}
