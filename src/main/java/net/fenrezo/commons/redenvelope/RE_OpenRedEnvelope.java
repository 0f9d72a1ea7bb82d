package net.fenrezo.commons.redenvelope;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The envelope route opens only when bonusDTO is non-null and has a non-empty redEnvelopeId.
 */
public class RE_OpenRedEnvelope extends RE_Result {
    public M_RedEnvelope bonusDTO;
    public String shareUrl;
}
