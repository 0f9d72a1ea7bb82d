/*
 * Keeps one beauty level and one whiteness level and forwards them to the beauty manager of the
 * attached engine adapter: a TXBeautyManager for TRTC or a VloudBeautyManager for BRTC. Levels are
 * clamped to 0..1, and the TRTC side receives integers made from ten times the level. Levels set
 * before any adapter are stored, and setBRTCAdapter replays them.
 */
package org.jaltavia.sdk;

import com.tencent.liteav.beauty.TXBeautyManager;

import org.dalsano.webrtc.sdk.VloudBeautyManager;
import org.jaltavia.sdk.adapter.AbstractRtcEngine;
import org.jaltavia.sdk.adapter.boomcore.VloudRtcAdapter;
import org.jaltavia.sdk.adapter.txcore.TXRTC;
import org.jaltavia.sdk.defs.EngineDefs.EngineType;

public class BRTCBeautyManagerImpl implements BRTCBeautyManager {
    private static final String TAG = "BRTCBeautyManagerImpl";

    /**
     * Stays BRTC until setBRTCAdapter sees a TXRTC adapter; an adapter of neither type leaves it
     * and both managers unchanged.
     */
    private EngineType engineType = EngineType.BRTC;
    private TXBeautyManager txBeautyManager;
    private VloudBeautyManager vloudBeautyManager;

    private boolean enabled = false;
    private float beautyLevel = 0f;
    private float whitenessLevel = 0f;
    
    private void updateEnableState(){
        // Beauty counts as enabled while either level is above zero, and only the BRTC manager is
        // told.
        enabled = (beautyLevel>0||whitenessLevel>0);
        if(null!=vloudBeautyManager){
            vloudBeautyManager.setEnabled(enabled);
        }
    }
    
    private void updateParams(){
        enabled = (beautyLevel>0||whitenessLevel>0);
        if (txBeautyManager != null){
            txBeautyManager.setBeautyStyle(1);
            // Scales the 0..1 level to an integer by truncation, e.g. 0.75 gives 7.
            txBeautyManager.setBeautyLevel(enabled? (int)(beautyLevel*10): 0);
            txBeautyManager.setWhitenessLevel(enabled? (int)(whitenessLevel*10): 0);
        }
        if (null != vloudBeautyManager){
            vloudBeautyManager.setEnabled(enabled);
            vloudBeautyManager.setBeautyLevel(beautyLevel);
            vloudBeautyManager.setWhitenessLevel(whitenessLevel);
        }
    }
    
    public void setBRTCAdapter(AbstractRtcEngine mRTCAdapter) {
        if (mRTCAdapter instanceof TXRTC) {
            engineType = EngineType.TRTC;
            txBeautyManager = ((TXRTC) mRTCAdapter).getBeautyManager();
        } else if (mRTCAdapter instanceof VloudRtcAdapter) {
            engineType = EngineType.BRTC;
            vloudBeautyManager = ((VloudRtcAdapter) mRTCAdapter).getBeautyManager();
        }
        // Pushes the stored levels to the newly set manager, so values set before the adapter are
        // not lost.
        updateParams();
    }
    
    @Override
    public void setBeautyLevel(float beautyLevel) {
        // Clamps the input, e.g. -0.2 becomes 0 and 1.5 becomes 1.
        beautyLevel = Math.min(1.f, Math.max(0f, beautyLevel));
        this.beautyLevel = beautyLevel;
        if (engineType == EngineType.TRTC && txBeautyManager != null) {
            // On the TRTC path the stored level is also capped at 0.9 before scaling, so an input
            // of 1.0 is kept as 0.9.
            this.beautyLevel = Math.min(0.9f, beautyLevel);
            txBeautyManager.setBeautyLevel((int) (this.beautyLevel * 10));
        } else if (engineType == EngineType.BRTC && vloudBeautyManager != null) {
            // The enable flag is refreshed before the new level is sent.
            updateEnableState();
            vloudBeautyManager.setBeautyLevel(beautyLevel);
        }
    }

    @Override
    public void setWhitenessLevel(float whitenessLevel) {
        whitenessLevel = Math.min(1.f, Math.max(0f, whitenessLevel));
        this.whitenessLevel = whitenessLevel;
        if (engineType == EngineType.TRTC && txBeautyManager != null) {
            this.whitenessLevel = Math.min(0.9f, whitenessLevel);
            txBeautyManager.setWhitenessLevel((int) (this.whitenessLevel * 10));
        } else if (engineType == EngineType.BRTC && vloudBeautyManager != null) {
            updateEnableState();
            vloudBeautyManager.setWhitenessLevel(whitenessLevel);
        }
    }
}
