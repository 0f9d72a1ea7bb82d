/*
 * Adds the account, wallet, VIP and user-initialisation screens to the shared route table, one
 * Map.put per path. All keys use the "user/" prefix except "main/userInitSubject". The class keeps
 * no state; the table belongs to the caller.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.xuelets.app.user.accountsecurity.activity.PasswordSettingActivity;
import net.fenrezo.xuelets.app.user.achieve.activity.AchieveListActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeEmailActivity;
import net.fenrezo.xuelets.app.user.phonebind.activity.RealNameActivity;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity;
import net.fenrezo.xuelets.app.user.vip.activity.ImproveBasicBuyActivity;
import net.fenrezo.xuelets.app.user.vip.activity.ImproveBasicBuyHistoryActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipSelectProductActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipServiceIntroActivity;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationSettingActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

/**
 * Implements RouteModule so its handleRoute can be called with the shared table.
 */
public class App_userRouteContentProvider implements RouteModule {
  /**
   * Puts eighteen entries. A key another provider also registers keeps only the value from the
   * later call.
   */
  @Override
  public void handleRoute(Map<String, Class<?>> routeTable) {
    // "user/systemSetting" opens PersonInformationSettingActivity, which comes from a ui package
    // rather than the user package the other classes come from.
    routeTable.put("user/systemSetting",PersonInformationSettingActivity.class);
    routeTable.put("user/vipCenter",VipCenterActivity.class);
    routeTable.put("user/userInitAddClass",UserInitAddClassActivity.class);
    // The "openRedMoney" path opens BriberyMoneyActivity from the wallet package.
    routeTable.put("user/openRedMoney",BriberyMoneyActivity.class);
    routeTable.put("user/vipProductSelect",VipSelectProductActivity.class);
    routeTable.put("user/userInitClass",UserInitSetClassActivity.class);
    routeTable.put("user/improveBasicBuy",ImproveBasicBuyActivity.class);
    routeTable.put("user/bindEmail",BindEmailActivity.class);
    routeTable.put("user/improveBasicBuyHistory",ImproveBasicBuyHistoryActivity.class);
    routeTable.put("user/realName",RealNameActivity.class);
    routeTable.put("user/vipItemIntro",VipServiceIntroActivity.class);
    routeTable.put("user/myWallet",MyWalletActivity.class);
    routeTable.put("user/passwordSetting",PasswordSettingActivity.class);
    routeTable.put("user/achieveList",AchieveListActivity.class);
    routeTable.put("user/bindMobile",BindMobileActivity.class);
    routeTable.put("user/changeEmail",ChangeEmailActivity.class);
    // This key uses the "main/" prefix even though it is registered by the user provider, so
    // looking for it under "user/" will miss it.
    routeTable.put("main/userInitSubject",UserInitSetSubjectActivity.class);
    routeTable.put("user/transferPage",TransferPageActivity.class);
  }
}
