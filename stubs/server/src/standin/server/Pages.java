// Part of the stand-in server for the app's backend: the small web pages the app opens (/static/...).
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Plain HTML pages: legal texts, help, VIP and wallet (purchases never succeed), records, invite. */
final class Pages {
    private Pages() {
    }

    /** path -> {title, body html}. */
    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        String agreement = "<p>欢迎使用本应用。注册即表示你同意遵守本协议：如实填写资料，不发布违法、色情、骚扰或诈骗内容，"
                + "不冒用他人身份。违反本协议的账号可能被限制或封禁。</p><p>本页面由本地替身服务器提供。</p>";
        String privacy = "<p>我们收集你的手机号、资料、位置和相册照片，仅用于账号登录、资料展示、附近的人和安全审核。"
                + "你可以在“隐私设置”中隐藏在线状态和访问足迹，也可以随时注销账号。</p>";
        PAGES.put("/static/app/agreement.html", new String[]{"用户协议", agreement});
        PAGES.put("/static/legal/agreement.html", new String[]{"用户协议", agreement});
        PAGES.put("/static/app/privacy.html", new String[]{"隐私政策", privacy});
        PAGES.put("/static/legal/privacy.html", new String[]{"隐私政策", privacy});
        PAGES.put("/static/xp/app/helpcenter.html", new String[]{"帮助中心",
                "<h3>如何解锁私聊？</h3><p>在对方资料页点击“私聊”，使用免费次数或钻石解锁。</p>"
                        + "<h3>为什么看不到对方微信？</h3><p>解锁微信或私聊后即可查看。</p>"
                        + "<h3>审核需要多久？</h3><p>提交资料后通常 24 小时内完成审核。</p>"
                        + "<p>反馈问题时附上截图或录屏：<button onclick=\"bridge.selectPhotos(3,'onFiles')\">选择图片</button>"
                        + "<button onclick=\"bridge.selectVideo('onFiles')\">选择视频</button></p><ul id='files'></ul>"
                        + "<script>function onFiles(keys){ [].concat(keys).forEach(function(k){ var li=document.createElement('li');"
                        + "li.textContent=bridge.getImagePrefix()+k; files.appendChild(li); }); }</script>"});
        PAGES.put("/static/app/service.html", new String[]{"客服中心", "<p>如需帮助，请在“意见反馈”中留言。</p>"});
        PAGES.put("/static/app/withdrawal.html", new String[]{"提现",
                "<p>可提现：<b id='balance'>-</b> 元</p><p>金额 <input id='amount'></p><p>支付宝账号 <input id='account'></p>"
                        + "<p>收款码 <button onclick=\"bridge.selectPhotos(1,'onCode')\">上传</button> <img id='qr' width='64'></p>"
                        + "<button onclick='withdraw()'>提现</button><p id='result'></p>"
                        + "<script>api('getMyUserDetail',{},function(r){if(r.code==200)"
                        + "document.getElementById('balance').textContent=r.data.inviteBonus;});"
                        + "function onCode(keys){ qr.src=bridge.getImagePrefix()+keys[0]; }"
                        + "function withdraw(){ api('billing/withdraw',{amount:amount.value,account:bridge.encrypt(account.value)},"
                        + "function(r){ result.textContent=r.msg; if(r.code==200){ bridge.invalidateUserCache(); bridge.withdrawalSuccess(); } }); }"
                        + "</script>"});
        PAGES.put("/static/mmq/withdrawalrecord.html", new String[]{"提现记录", records("withdrawal")});
        PAGES.put("/static/app/vip.html", new String[]{"开通会员", products("vip",
                new String[][]{{"vip_month", "月度会员", "68"}, {"vip_quarter", "季度会员", "168"}, {"vip_year", "年度会员", "488"}})});
        PAGES.put("/static/app/member.html", new String[]{"会员中心",
                "<p id='who'></p><p>会员特权：每日免费解锁私聊和微信、免费解锁相册、无限查看资料、每日免费发布动态。</p>"
                        + "<p><button onclick=\"bridge.open(location.origin+'/static/app/vip.html')\">立即开通</button></p>"
                        + "<script>var u=user(); if(u) who.textContent=u.nickname+(u.vipLevel>0?'：会员':'：未开通会员');</script>"});
        PAGES.put("/static/app/wallet.html", new String[]{"我的钱包",
                "<p>当前余额：<b id='balance'>-</b> 钻石</p>"
                        + "<script>api('getMyUserDetail',{},function(r){if(r.code==200)"
                        + "document.getElementById('balance').textContent=r.data.integral;});</script>"
                        + products("integral", new String[][]{{"diamond_60", "60 钻石", "6"}, {"diamond_300", "300 钻石", "30"},
                        {"diamond_980", "980 钻石", "98"}})});
        PAGES.put("/static/app/payrecord.html", new String[]{"充值记录", records("order")});
        PAGES.put("/static/app/integralrecord.html", new String[]{"钻石明细", records("order")});
        PAGES.put("/static/app/invite.html", new String[]{"邀请好友",
                "<p><img id='avatar' width='48'></p><p>邀请好友注册，好友完成认证后你可获得奖励。</p><p>你的邀请码：<b id='code'>-</b></p>"
                        + "<button onclick=\"bridge.shareMenuType('2',link(),'邀请你加入喵喵圈','注册时填写我的邀请码')\">分享给好友</button>"
                        + "<button onclick=\"bridge.shareMenuType('1',avatar.src,'','')\">分享海报</button>"
                        + "<button onclick=\"bridge.openFrameWithMenu(location.origin+'/static/app/withdrawal.html',"
                        + "JSON.stringify({title:'提现记录',link:location.origin+'/static/mmq/withdrawalrecord.html'}))\">奖励提现</button>"
                        + "<script>var u=user()||{}; code.textContent=u.userId; if(u.avatar) avatar.src=bridge.getImagePrefix()+u.avatar;"
                        + "function link(){ return location.origin+'/static/app/invite.html?code='+u.userId; }</script>"});
        PAGES.put("/static/app/lottery.html", new String[]{"幸运抽奖", "<p>活动即将开始，敬请期待。</p>"});
    }

    /** The page at {@code path}, or null when there is none. */
    static String page(String path) {
        if (path.equals("/") || path.equals("/index.html")) {
            StringBuilder sb = new StringBuilder("<p>Stand-in backend. Pages:</p><ul>");
            for (Map.Entry<String, String[]> e : PAGES.entrySet()) {
                sb.append("<li><a href='").append(e.getKey()).append("'>").append(e.getValue()[0]).append("</a></li>");
            }
            return html("Stand-in server", sb.append("</ul>").toString());
        }
        String[] p = PAGES.get(path);
        return p == null ? null : html(p[0], p[1]);
    }

    static String notFound(String path) {
        return html("404", "<p>没有这个页面：" + path.replace("<", "&lt;") + "</p>");
    }

    private static String products(String kind, String[][] items) {
        StringBuilder sb = new StringBuilder("<ul class='products'>");
        for (String[] it : items) {
            sb.append("<li>").append(it[1]).append(" ￥").append(it[2])
                    .append(" <button onclick=\"buy('").append(it[0]).append("','").append(it[2])
                    .append("')\">购买</button></li>");
        }
        return sb.append("</ul><p id='result'></p>").toString();
    }

    private static String records(String kind) {
        return "<ul id='list'><li>加载中…</li></ul><script>api('billing/records',{current:1,size:50,kind:'" + kind + "'},function(r){"
                + "var ul=document.getElementById('list');ul.innerHTML='';"
                + "if(r.code!=200||!r.data.length){ul.innerHTML='<li>暂无记录</li>';return;}"
                + "r.data.forEach(function(o){var li=document.createElement('li');"
                + "li.textContent=o.createTime+' '+o.product+' ￥'+o.amount+' '+(o.status=='unpaid'?'未支付':o.status);"
                + "ul.appendChild(li);});});</script>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}button{margin-left:8px}</style>"
                + "<script>\n"
                // The app's QPlusJsBridge, registered as window.QPlus by GeneralWebViewActivity.
                + "var bridge = window.QPlus || null;\n"
                + "function token(){ try { return bridge && bridge.getToken ? bridge.getToken() || '' : ''; } catch(e) { return ''; } }\n"
                + "function user(){ try { return JSON.parse(bridge.getUser()); } catch(e) { return null; } }\n"
                // As the app does, params go twice: RSA-encrypted (query "data") and plain.
                + "function api(method, params, cb){ var x = new XMLHttpRequest(); var body = JSON.stringify(params || {});"
                + " x.open('POST', '/' + method + (bridge ? '?data=' + encodeURIComponent(bridge.encrypt(body)) : ''));"
                + " x.setRequestHeader('Content-Type', 'application/json'); x.setRequestHeader('t', token());"
                + " x.onload = function(){ try { cb(JSON.parse(x.responseText)); } catch(e) { cb({code:0, msg:String(e)}); } };"
                + " x.onerror = function(){ cb({code:0, msg:'网络错误'}); }; x.send(body); }\n"
                // Purchases go to the billing stand-in, which records the order and never reports it paid.
                + "function buy(product, amount){ api('billing/pay', {product: product, amount: amount}, function(r){"
                + " var el = document.getElementById('result'); if (el) el.textContent = r.msg; if (bridge) bridge.invalidateUserCache(); }); }\n"
                + "</script></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
