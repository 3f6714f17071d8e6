/*
 * Merges one real-time push packet into whichever of the FenshiView's two data sets is active,
 * then copies that set's size back to the view. Nothing happens if packet or info is null, if the
 * packet's setAnsCodeInfo returns false, or if the active set is null.
 */
package unnamed;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.bondfairy.views.FenshiView;

/**
 * 用推送数据更新分时数据
 * 
 */
public class FenshiUpdateTask implements Runnable {
	final FenshiView view;
	
	/**
	 * 实时推送数据包
	 */
	final QuoteRtdAutoPacket packet;
	
	/**
	 * 股票代码信息
	 */
	final CodeInfo info;
	
	public FenshiUpdateTask(FenshiView view, QuoteRtdAutoPacket packet, CodeInfo info) {
		this.view = view;
		this.packet = packet;
		this.info = info;
	}
	
	@Override
	public void run() {
		if(null == packet || null == info || !packet.setAnsCodeInfo(info)){
			return;
		}
		
		if(FenshiView.isUsingPrimaryData(view) && FenshiView.getPrimaryData(view) != null){
			FenshiView.getPrimaryData(view).updateAutoPushData(packet);
			FenshiView.getPrimaryData(view).setAnsCodeInfo(info);
			FenshiView.setDataSize(view, FenshiView.getPrimaryData(view).getDataSize());
		}
		else if(!FenshiView.isUsingPrimaryData(view) && FenshiView.getSecondaryData(view) != null){
			FenshiView.getSecondaryData(view).updateAutoPushData(packet);
			FenshiView.getSecondaryData(view).setAnsCodeInfo(info);
			FenshiView.setDataSize(view, FenshiView.getSecondaryData(view).getDataSize());
		}
	}

}
