package net.fenrezo.android.common.update;

/**
 * A newer version on offer. upgrade and force are "1" / "0" flags; upgradeurl is where the package
 * is fetched, fileMd5 its checksum.
 */
public class M_UpDetailDTO {
    public String ver;
    public String upexplain;
    public String upgrade;
    public String force;
    public String upgradeurl;
    public String guideurl;
    public String fileMd5;
}
