/*
 * Builds the fixed help data shown by HelpListAdapter from string literals: a list of HelpCategory
 * objects, each holding HelpEntry question and answer pairs. loadHelpCategories creates new
 * objects on each call, so the expanded state kept in each entry's enabled flag lasts only as long
 * as the returned list. Categories and entries appear in the list in the order they are added
 * here.
 */
package com.dorrevik.help;

import java.util.ArrayList;

public final class HelpContent
{

    /**
     * Private so the class is used only through its static method.
     */
    private HelpContent()
    {
    }

    public static ArrayList loadHelpCategories()
    {
        // Raw list whose elements the adapter casts back to HelpCategory, so nothing else may be
        // added to it.
        ArrayList category = new ArrayList();
        HelpCategory faq = new HelpCategory();
        faq.setTitle("常见问题");
        ArrayList faqItems = new ArrayList();
        // Each entry is a new object because the list keeps references; reusing one object would
        // make every row show the last text set on it.
        HelpEntry faqItem = new HelpEntry();
        faqItem.setName("什么是支付密码?");
        faqItem.setValue(
               "示例帐户支付密码:是在使用示例帐户的乐豆余额进行购买商品时,需输入的密码,"+
               "若您未设置支付密码,您可以进入示例个人中心进行支付密码的设置.");
        faqItems.add(faqItem);
        faqItem = new HelpEntry();
        faqItem.setName("支付时是否需要输入支付密码？");
        faqItem.setValue(
               "为了安全,我们将按一定规则在您支付时,提示您输入支付密码进行验证.");
        faqItems.add(faqItem);
        faqItem = new HelpEntry();
        faqItem.setName("如何修改支付密码?");
        faqItem.setValue(
               "在您已设置密保问题或绑定手机号码的情况下,进入示例个人中心的支付安全性栏目进行修改."+
               "设置密保问题和绑定手机号码可进入示例个人中心进行设置.您也可拨打客服电话:"+
               "010-55550100提供相应资料进行密码找回.");
        faqItems.add(faqItem);
        faqItem = new HelpEntry();
        faqItem.setName("如何取消支付密码?");
        faqItem.setValue(
               "在您已设置密保问题或绑定手机号码的情况下,进入示例个人中心的支付安全性栏目将支付密码修改为空既取消支付密码完成."+
               "设置密保问题和绑定手机号码可进入示例个人中心进行设置.");
        faqItems.add(faqItem);
        faqItem = new HelpEntry();
        faqItem.setName("如何查询充值或消费记录?");
        faqItem.setValue(
               "您可以进入示例个人中心的最近充值和最近消费栏目进行查询.");
        faqItems.add(faqItem);
        faqItem = new HelpEntry();
        faqItem.setName("支付或充值出现系统错误怎么办?");
        faqItem.setValue(
               "您可拨打客服电话:010-55550100,让我们的客服人员为您处理.");
        faqItems.add(faqItem);
        // Items are set before the category is added, since the adapter calls size() on this list
        // to count children.
        faq.setItems(faqItems);
        category.add(faq);
        HelpCategory letou = new HelpCategory();
        letou.setTitle("乐豆");
        ArrayList letouItems = new ArrayList();
        // Like the first category, these entries have titles and never call setEnabled, so their
        // first expanded state is HelpEntry's default, and the user toggles them by tapping the
        // title.
        HelpEntry letouItem = new HelpEntry();
        letouItem.setName("什么是乐豆?");
        letouItem.setValue(
               "乐豆是一种可以在示例中心统一支付的虚拟货币.");
        letouItems.add(letouItem);
        letouItem = new HelpEntry();
        letouItem.setName("乐豆有什么用途?");
        letouItem.setValue(
               "乐豆可以购买游戏道具.");
        letouItems.add(letouItem);
        letouItem = new HelpEntry();
        letouItem.setName("乐豆的定价是?");
        letouItem.setValue(
               "1元(人民币)=100乐豆");
        letouItems.add(letouItem);
        letouItem = new HelpEntry();
        letouItem.setName("如何充值乐豆?");
        letouItem.setValue(
               "除游戏中示例个人中心可以充值乐豆以外,您还可以通过示例网充值中心或登录示例WAP网站(wap.example)进行充值.");
        letouItems.add(letouItem);
        letou.setItems(letouItems);
        category.add(letou);
        //支付宝相关帮助内容
        HelpCategory alipay = new HelpCategory();
        alipay.setTitle("支付宝");
        ArrayList alipayItems = new ArrayList();
        HelpEntry alipayItem = new HelpEntry();
        // An empty name makes the adapter hide the title row, and the content listener ignores
        // taps while that row is hidden, so this answer cannot be collapsed.
        alipayItem.setName("");
        // Untitled entries need enabled set to true, otherwise the answer would start hidden with
        // no visible row left to tap to show it.
        alipayItem.setEnabled(true);
        alipayItem.setValue("若在支付宝官方页面出现支付问题,可拨打支付宝客服热线:0571-88156688");
        alipayItems.add(alipayItem);
        alipayItem = new HelpEntry();
        alipayItem.setName("");
        alipayItem.setEnabled(true);
        alipayItem.setValue("支付完成后,建议您在3-5分钟后查看到帐情况."+
               "您可以进入示例个人中心查看充值记录.");
        alipayItems.add(alipayItem);
        alipay.setItems(alipayItems);
        category.add(alipay);
          //财付通相关帮助内容
        HelpCategory tenpay = new HelpCategory();
        tenpay.setTitle("财付通");
        ArrayList tenpayItems = new ArrayList();
        HelpEntry tenpayItem = new HelpEntry();
        tenpayItem.setName("");
        tenpayItem.setEnabled(true);
        tenpayItem.setValue("若在财付通官方页面出现支付问题,可拨打腾讯客服热线:0755-86013860");
        tenpayItems.add(tenpayItem);
        tenpayItem = new HelpEntry();
        tenpayItem.setName("");
        tenpayItem.setEnabled(true);
        tenpayItem.setValue("支付完成后,建议您在3-5分钟后查看到帐情况."+
                "您可以进入示例个人中心查看充值记录.");
        tenpayItems.add(tenpayItem);
        tenpay.setItems(tenpayItems);
        category.add(tenpay);
        //手机卡相关帮助内容
        HelpCategory card = new HelpCategory();
        card.setTitle("手机充值卡充值");
        ArrayList cardItems = new ArrayList();
        HelpEntry cardItem = new HelpEntry();
        cardItem.setName("");
        cardItem.setEnabled(true);
        cardItem.setValue("支持全国通用的移动,联通,电信充值卡,充值时请务必输入正确的卡号和密码.");
        cardItems.add(cardItem);
        cardItem = new HelpEntry();
        cardItem.setName("");
        cardItem.setEnabled(true);
        cardItem.setValue("支持10,20,30,50,100,200,300,500面额.请您选择正确的充值卡面额,以免造成充值失败或卡内资金损失,由此造成的损失由用户自行承担,示例公司不承担任何责任!");
        cardItems.add(cardItem);
        cardItem = new HelpEntry();
        cardItem.setName("");
        cardItem.setEnabled(true);
        cardItem.setValue("由于网络原因,充值到帐可能存在延时,若10分钟未到帐请致电客服:010-55550101.");
        cardItems.add(cardItem);
        card.setItems(cardItems);
        category.add(card);
        //先玩后付相关帮助内容
        HelpCategory sendGame = new HelpCategory();
        sendGame.setTitle("先玩后付");
        ArrayList sendGameItems = new ArrayList();
        HelpEntry sendGameItem = new HelpEntry();
        sendGameItem.setName("");
        sendGameItem.setEnabled(true);
        sendGameItem.setValue("若在先玩后付官方页面出现支付问题,可拨打先玩后付客服热线:客服电话:400-630-5366.");
        sendGameItems.add(sendGameItem);
        sendGameItem = new HelpEntry();
        sendGameItem.setName("");
        sendGameItem.setEnabled(true);
        sendGameItem.setValue("支付完成后,建议您在3-5分钟后查看到帐情况."+
                "您可以进入示例个人中心查看充值记录.");
        sendGameItems.add(sendGameItem);
        sendGame.setItems(sendGameItems);
        category.add(sendGame);
        // The caller receives the only reference, and the adapter reads from this list directly.
        return category;
    }
}
