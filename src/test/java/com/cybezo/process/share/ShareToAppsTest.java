/*
 * Drives a file's Share through the folder screen's row event, a channel button and the send
 * screen's confirm, then checks what reaches the WeChat open SDK and the QQ path. Each test signs
 * in against the local TestServer before any screen is built. sendFromRow returns the finished
 * send screen, whose result intent carries the created ShareProcess. For WeChat, installWeChat
 * must run before sending. handedToWeChat then reads the request back from the application's
 * started-activity queue, and answerFromWeChat replays a reply into WXEntryActivity with that
 * request's transaction. That queue is shared by every helper, so the order in which it is drained
 * matters.
 */
package com.cybezo.process.share;

import static com.cybezo.Views.click;
import static com.cybezo.Views.find;
import static com.cybezo.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.TestServer;
import com.cybezo.Views;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.ruijie.R;
import com.cybezo.ruijie.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hugo's files sent from a row's Share to WeChat (the host's app, installed here) and to QQ (not installed here). */
@RunWith(RobolectricTestRunner.class)
public class ShareToAppsTest {

    /**
     * The one application shared by every helper; the started-activity queue that the helpers and
     * assertions read lives on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // The test fails here if login returns false, so no screen is ever built without a
        // signed-in account.
        assertTrue(NetworkManager.init(app).login("hugo@example.com", "hugo-pass", e -> true));
    }

    @Test
    public void aLinkSentToWeChatIsHandedToTheWeChatAppAndItsAnswerReachesTheShare() throws Exception {
        // Must come before sending: if the package is not in the shadow package manager, nothing
        // reaches WeChat and handedToWeChat fails.
        installWeChat();
        Activity send = sendFromRow(1531, app.getString(R.string.wechat));

        SendMessageToWX.Req request = handedToWeChat();
        // The send screen returns the created ShareProcess as the serializable "process" extra of
        // its result, and the link is rebuilt from that object rather than read from the UI.
        ShareProcess made = (ShareProcess) shadowOf(send).getResultIntent().getSerializableExtra("process");
        String link = ShareOperatorPresenter.getShareUrl(made);
        // The link must point at the test server's share path, and the process must carry a
        // unique_name, which the receiver screen below is opened with.
        assertTrue(link, link.startsWith("http://127.0.0.1:18080/share/") && made.share_link.unique_name != null);
        assertEquals(link, ((WXWebpageObject) request.message.mediaObject).webpageUrl);
        assertEquals("poster.txt", request.message.title);

        // This WeChat can't take the message: the share's callback shows the app's message.
        Activity entry = answerFromWeChat(BaseResp.ErrCode.ERR_UNSUPPORT, request.transaction);
        assertTrue(entry.isFinishing());
        assertTrue(Views.texts(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.exception_not_support)));

        // Sent as the screen first offered it (due today), the link opens for Frank.
        assertTrue(NetworkManager.init(app).login("frank@example.com", "frank-pass", e -> true));
        Activity receiver = Robolectric.buildActivity(ReceiverShareInfoActivity.class,
                new Intent(app, ReceiverShareInfoActivity.class).putExtra("unique_name", made.share_link.unique_name)).setup().get();
        settle(10);
        assertEquals("poster.txt", ((TextView) receiver.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void weChatsSentAnswerEndsTheShareWithoutSendingAgain() throws Exception {
        installWeChat();
        sendFromRow(1533, app.getString(R.string.wechat));
        SendMessageToWX.Req request = handedToWeChat();

        // ERR_OK must finish the entry activity, and an empty queue afterwards shows that the
        // reply started no second send.
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_OK, request.transaction).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qqNotInstalledShowsTheMessageAndSendsNothing() throws Exception {
        // Nothing installs a QQ package here, so the send must end in the not-supported toast with
        // nothing started.
        sendFromRow(1532, app.getString(R.string.QQ));

        assertTrue(Views.texts(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.exception_not_support)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The row's Share, the channel from the menu, then the send screen's confirm; returns the finished send screen. */
    private Activity sendFromRow(long fileId, String channel) throws Exception {
        // The file is fetched from the server by id, so each id passed in must name a file that
        // the server returns for the signed-in account.
        FileItem file = NetEngine.get().request(FileFolderApi.getFile(fileId)).execute();
        Activity files = Robolectric.buildActivity(FolderDisplayerActivity.class, new Intent(app, FolderDisplayerActivity.class)
                .putExtra("type", SpaceType.Type.personal_space).putExtra("deptId", 0L)).setup().get();
        settle(10);
        // Feeds the row event straight in with the Share label, as the row menu would, instead of
        // locating the row in the list.
        new ItemEventProcesser((BasePageInterface) files).handleItemEvent(file, app.getString(R.string.share));
        settle(10);
        // The channel button is found by its visible label, so callers pass the resource string
        // that the menu shows.
        click(find(files.getWindow().getDecorView(), channel));
        settle(10);
        // The channel starts the send screen for a result, and that intent is replayed into a real
        // ShareSendActivity.
        Intent sendIntent = shadowOf(files).getNextStartedActivityForResult().intent;
        Activity send = Robolectric.buildActivity(ShareSendActivity.class, sendIntent).setup().get();
        settle(10);
        // Drains every start queued so far, so handedToWeChat later sees only what is started
        // after confirm.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        click(send.findViewById(R.id.fl_confirm));
        // Polls up to 50 single settles until the send screen finishes; if it never finishes, the
        // link was not made and the next assert fails.
        for (int i = 0; i < 50 && !send.isFinishing(); i++) settle(1);
        assertTrue("the link was not made", send.isFinishing());
        // Extra settling lets anything posted as the screen finished run before the caller
        // inspects the started-activity queue.
        settle(5);
        return send;
    }
    /** The device has WeChat: its package, with the open-SDK level its manifest announces. */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The metadata announces the SDK's own Build.SDK_INT, so the installed package claims
        // exactly the level the SDK is built against.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The request that the SDK handed to the WeChat app, read back as WeChat reads it. */
    private SendMessageToWX.Req handedToWeChat() {
        Intent handed = null;
        // Drains the whole queue and keeps the last intent aimed at the com.tencent.mm package, so
        // unrelated starts before it are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) handed = next;
        }
        assertTrue("nothing was handed to WeChat", handed != null);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // fromBundle reads the handed extras back into a request object, which gives the test the
        // message and transaction that WeChat would receive.
        request.fromBundle(handed.getExtras());
        return request;
    }

    /** WeChat's answer, delivered to the app's entry activity as the WeChat app sends it. */
    private Activity answerFromWeChat(int errCode, String transaction) throws Exception {
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = errCode;
        // Echoes the request's transaction, as a real reply does.
        answer.transaction = transaction;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        String content = "weixin://sendresp";
        // The checksum extra is built from the same content, SDK level and package as the extras
        // beside it, so all four must change together.
        Intent back = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        settle(5);
        return entry;
    }
}
