/*
 * Shows the real-name verification service agreement and leads the user on to the verification
 * flow. When the content view is built, the current user from SettingProvider picks one of two
 * embedded HTML agreements: the personal one or the administrator one. That text is rendered into
 * a TextView through Html.fromHtml. The operate button closes the hosting activity and opens
 * RealNameVerifyMainActivity. The screen holds no state apart from the two static HTML strings.
 */
package com.cybezo.security.realname;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

/**
 * Description：实名认证协议
 */
public class RealNameVerifyAgreementFragment extends BaseFragment{

    private static String personalAgreementHtml = "<!doctype html>\n" +
            "<html>\n" +
            "<head>\n" +
            "<meta charset='UTF-8'><meta name='viewport' content='width=device-width initial-scale=1'>\n" +
            "</head>\n" +
            "<body>" +
            "<p><strong>个人实名认证服务协议</strong></p>\n" +
            "<p><strong>导言</strong></p>\n" +
            "<p>尊敬的星河盘用户，欢迎您使用星河盘平台个人实名认证服务！</p>\n" +
            "<p>在开始认证前，请您务必认真阅读和理解本服务协议，特别是双方权责和免责声明的条款，并选择是否开始认证流程，如您不能接受本协议中的条款，请停止使用本协议相关服务。您一旦开始认证流程，即表示您已经充分理解并完全接受本协议的全部内容。</p>\n" +
            "<p><strong>服务内容</strong></p>\n" +
            "<p>星河盘视用户的个人资料为用户个人数据资产，所以，星河盘为规范和维护平台正常运营的同时，希望为用户提供更多稳定及可靠的服务体验和安全保障，星河盘为个人用户（以下简称“您”或“用户”）提供实名认证服务。星河盘个人实名认证服务是指用户提供中华人民共和国大陆身份证明，经星河盘委托第三方审核机构进行审核，并根据审核情况返回认证结果和认证信息的服务，审核通过后，用户将拥有星河盘实名认证标识。 </p>\n" +
            "<p><strong>1.\u00A0\u00A0\u00A0 认证申请条件和认证流程</strong></p>\n" +
            "<p>1.1\u00A0\u00A0 符合下列条件的用户可以向星河盘申请进行实名认证： </p>\n" +
            "<p>（1）具有完全民事行为能力的星河盘个人用户；</p>\n" +
            "<p>（2）未满18周岁的，请在法定监护人的陪同下阅读本协议。 </p>\n" +
            "<p>1.2\u00A0\u00A0 \u00A0用户申请实名认证应提交的资料和/或信息： </p>\n" +
            "<p>（1）身份证姓名；</p>\n" +
            "<p>（2）身份证号码；</p>\n" +
            "<p>（3）完成实名认证所必需的其他资料或信息。</p>\n" +
            "<p>1.3\u00A0\u00A0 星河盘收到用户认证申请后，系统识别立马通过，系统无法判断，进入人工审核需要1~3个工作日。用户对审核结果有异议的，可以向星河盘提出申诉，否则视为对审核结果无异议。</p>\n" +
            "<p>1.4\u00A0\u00A0 认证有效期：与用户提交的身份证有效期一致。认证有效期满，用户需要使用合法有效的身份信息进行再次认证。帐户注销，身份认证将同时失效。</p>\n" +
            "<p><strong>2.\u00A0\u00A0\u00A0 实名认证用户的权责</strong></p>\n" +
            "<p>2.1\u00A0\u00A0 用户一旦完成了认证，相应的身份信息和认证结果将不可被修改或取消；如果用户的身份信息在完成认证后发生了变更，用户应在变更发生后三个工作日内联系星河盘变更认证，由星河盘协助用户变更用户帐户的对应认证信息。</p>\n" +
            "<p>2.2\u00A0\u00A0用户应对其实名认证帐户下的一切行为负责。如实名帐户上传、下载、存储、分享的内容违反法律法规或侵犯任何第三方的合法权益的，星河盘有权不经通知直接撤消认证，停止服务。同时，星河盘有权视用户违法行为向国家相应机关进行举报。</p>\n" +
            "<p><strong>3.\u00A0\u00A0\u00A0 实名认证的撤销</strong></p>\n" +
            "<p>3.1\u00A0\u00A0 \u00A0在有效期内，用户可以根据个人意愿，向星河盘申请撤销本人星河盘帐号的实名认证。申请时需说明撤销理由，经星河盘审核通过后即可撤销。</p>\n" +
            "<p>3.2\u00A0\u00A0 已取得个人实名认证的用户存在下述任一情形的，星河盘有权不通知用户随时撤销其个人实名认证：</p>\n" +
            "<p>（1）经星河盘查证所认证身份信息虚假的；</p>\n" +
            "<p>（2）认证信息变更后未及时向星河盘进行变更的；</p>\n" +
            "<p>（3）上载、存储、张贴、分享、发布或传送的内容违反法律法规或侵犯任何第三方的合法权益的；</p>\n" +
            "<p>（4）其他不符合个人认证标准的情况。</p>\n" +
            "<p><strong>4.\u00A0\u00A0\u00A0 隐私保护</strong></p>\n" +
            "<p>4.1\u00A0\u00A0 用户在认证时提交给星河盘的认证资料，星河盘承诺除法定或约定的事由外，不公开或编辑或透露用户的认证资料及保存在星河盘的非公开信息用于商业目的，同时星河盘有责任约定合作第三方审核服务机构不得对外展示、复制、和使用个人用户认证信息用于商业目的。但以下情形除外：</p>\n" +
            "<p>（1） 事先获得用户的明确授权；</p>\n" +
            "<p>（2） 应行政或司法机关依照相关法律法规要求；</p>\n" +
            "<p>（3）由于用户将帐户密码告知他人或未保管好自己的密码或与他人共享帐户或任何其他非星河盘的过错，导致用户的个人资料泄露；</p>\n" +
            "<p>（4） 为维护星河盘的合法权益。</p>\n" +
            "<p><strong>5.\u00A0\u00A0\u00A0 免责声明</strong></p>\n" +
            "<p>5.1\u00A0\u00A0 作为普通的网络服务提供商，星河盘所能采取的方法有限，而且在网络上进行用户身份识别也存在一定的困难，因此，星河盘对完成认证的用户身份的准确性和绝对真实性不做任何保证。</p>\n" +
            "<p>5.2\u00A0\u00A0 星河盘有权记录并保存用户完成实名认证审核提供给本公司的信息和本公司获取的结果信息，亦有权根据本协议的约定向用户或第三方提供用户是否通过认证的结论以及用户的身份信息。</p>\n" +
            "<p>5.3\u00A0\u00A0 任何由于黑客攻击、计算机病毒侵入或发作、电信部门技术调整导致之影响、因政府管制而造成的暂时性关闭、不可抗力或其他第三方原因(包括但不限于自然灾害如洪水、地震、瘟疫流行或类似事件等)及其他非因星河盘过错而造成的认证信息泄露、丢失、被盗用或被篡改等。</p>\n" +
            "<p><strong>6.\u00A0\u00A0\u00A0 其他</strong></p>\n" +
            "<p>其他描述未尽的事宜，双方本着善意友好的原则，另行约定。</p>\n" +
            "</body>\n" +
            "</html>";

    private static String nonPersonalAgreementHtml = "<!doctype html>\n" +
            "<html>\n" +
            "<head>\n" +
            "<meta charset='UTF-8'><meta name='viewport' content='width=device-width initial-scale=1'>\n" +
            "</head>\n" +
            "<body>" +"" +
            "<p><strong>管理员实名认证服务协议</strong></p>\n" +
            "<p><strong>导言 </strong></p>\n" +
            "<p>尊敬的星河盘管理员用户，欢迎您使用星河盘平台管理员实名认证服务！</p>\n" +
            "<p>在开始认证前，请您务必认真阅读和理解本服务协议，特别是双方权责和免责声明的条款，并选择是否开始认证流程，如您不能接受本协议中的条款，请停止使用本协议相关服务。您一旦开始认证流程，即表示您已经充分理解并完全接受本协议的全部内容。</p>\n" +
            "<p><strong>服务内容\u00A0 </strong></p>\n" +
            "<p>星河盘视用户的资料为企业数据资产，所以，星河盘为规范和维护平台正常运营的同时，希望为企业用户提供更多稳定及可靠的服务体验和安全保障，星河盘为管理员用户（以下简称“您”或“用户”）提供实名认证服务。星河盘管理员实名认证服务是指用户提供中华人民共和国大陆身份证明，经星河盘委托第三方审核机构进行审核，并根据审核情况返回认证结果和认证信息的服务，审核通过后，用户将拥有星河盘管理员实名认证标识。 </p>\n" +
            "<p><strong>1.    申请认证条件和认证流程</strong></p>\n" +
            "<p>1.1   符合下列全部条件的用户可以向星河盘申请进行实名认证： </p>\n" +
            "<p>（1）具有完全民事行为能力的星河盘用户；</p>\n" +
            "<p>（2）拥有星河盘管理员帐号；</p>\n" +
            "<p>1.2\u00A0  用户申请实名认证应提交的资料和/或信息： </p>\n" +
            "<p>（1）身份证姓名；</p>\n" +
            "<p>（2）身份证号码；</p>\n" +
            "<p>（3）完成实名认证所必需的其他资料或信息。</p>\n" +
            "<p>1.3   星河盘收到用户认证申请后，系统识别立马通过，系统无上无法判断，进入人工审核需要1~3个工作日。用户对审核结果有异议的，可以向星河盘提出申诉，否则视为对审核结果无异议。</p>\n" +
            "<p>1.4   认证有效期：与用户提交的身份证有效期一致。认证有效期满，用户需要使用合法有效的身份信息进行再次认证。帐户注销，实名认证将同时失效。</p>\n" +
            "<p><strong>2.    管理员实名认证用户的权责</strong></p>\n" +
            "<p>2.1   用户一旦完成了认证，相应的身份信息和认证结果将不可被修改或取消；如果用户的身份信息在完成认证后发生了变更，用户应在变更发生后三个工作日内联系星河盘变更认证，由星河盘协助用户变更用户帐户的对应认证信息。</p>\n" +
            "<p>2.2   管理员应对其管理企业下的成员帐户的一切行为具有监督责任。如实名帐户管理企业下的成员帐户上传、下载、存储、分享的内容违反法律法规或侵犯任何第三方的合法权益的，星河盘有权不经通知直接撤消认证，停止服务。同时，星河盘有权视用户违法行为向国家相应机关进行举报。</p>\n" +
            "<p><strong>3.   \u00A0实名认证的撤销</strong></p>\n" +
            "<p>3.1   在有效期内，用户可以根据个人意愿，向星河盘申请撤销本人星河盘帐号的实名认证。申请时需说明撤销理由，经星河盘审核通过后即可撤销。</p>\n" +
            "<p>3.2\u00A0\u00A0 已取得管理员实名认证的用户存在下述任一情形的，星河盘有权不通知用户随时撤销其实名认证： </p>\n" +
            "<p>（1）经星河盘查证所认证身份信息虚假的；</p>\n" +
            "<p>（2）认证信息变更后未及时向星河盘进行变更的；</p>\n" +
            "<p>（3）上载、存储、张贴、分享、发布或传送的内容违反法律法规或侵犯任何第三方的合法权益的；</p>\n" +
            "<p>（4）其他不符合认证标准的情况。</p>\n" +
            "<p><strong>4.    隐私保护</strong></p>\n" +
            "<p>4.1  用户在认证时提交给星河盘的认证资料，星河盘承诺除法定或约定的事由外，不公开或编辑或透露用户的认证资料及保存在星河盘的非公开信息用于商业目的，同时星河盘有责任约定合作第三方审核服务机构不得对外展示、复制、和使用用户认证信息用于商业目的。但以下情形除外：\u00A0</p>\n" +
            "<p>（1）事先获得用户的明确授权；</p>\n<p>（2）应行政或司法机关依照相关法律法规要求；</p>\n" +
            "<p>（3）由于用户将帐户密码告知他人或未保管好自己的密码或与他人共享帐户或任何其他非星河盘的过错，导致用户的个人资料泄露；</p>\n<p>（4）为维护星河盘的合法权益。</p>\n" +
            "<p><strong>5.    免责声明</strong></p>\n" +
            "<p>5.1   作为普通的网络服务提供商，星河盘所能采取的方法有限，而且在网络上进行用户身份识别也存在一定的困难，因此，星河盘对完成认证的用户身份的准确性和绝对真实性不做任何保证。</p>\n" +
            "<p>5.2\u00A0\u00A0\u00A0星河盘有权记录并保存用户完成认证流程提供给星河盘的信息和星河盘获取的结果信息，亦有权根据本协议约定向用户或第三方提供用户是否通过认证的结论。</p>\n" +
            "<p>5.3\u00A0\u00A0\u00A0任何由于黑客攻击、计算机病毒侵入或发作、电信部门技术调整导致之影响、因政府管制而造成的暂时性关闭、不可抗力或其他第三方原因(包括但不限于自然灾害如洪水、地震、瘟疫流行或类似事件等)及其他非因星河盘过错而造成的认证信息泄露、丢失、被盗用或被篡改等。</p>\n" +
            "<p><strong>6. 其他</strong></p>\n" +
            "<p>其他描述未尽的事宜，双方本着善意友好的原则，另行约定。</p>\n" +
            "</body>\n" +
            "</html>";

    /**
     * Inflates the agreement layout without a parent view and wires the continue button. It then
     * fills the agreement TextView with the text for the current user type and returns the
     * inflated root for BaseFragment to use as the content view.
     */
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_realname_verify_agreement, null);
        // Calling finish() before startActivity does not stop this callback. finish() only
        // schedules the activity's teardown, so the fragment is still attached and getActivity()
        // is still non-null on the following lines. The effect is that the agreement screen is
        // removed from the back stack, and pressing back from the main verification screen does
        // not return here.
        rootView.findViewById(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                //跳转实名认证主页面
                Intent intent = new Intent(RealNameVerifyAgreementFragment.this.getActivity(),RealNameVerifyMainActivity.class);
                RealNameVerifyAgreementFragment.this.startActivity(intent);
            }
        });
        // setLinksClickable(true) only affects URL spans in the text. The parsed agreement must
        // contain such spans for this call to change anything.
        TextView tvAgreement = (TextView)rootView.findViewById(R.id.tv_agreement);
        tvAgreement.setLinksClickable(true);
        // The user type is read once, each time the view is created. If the account type changes
        // while this view is alive, the text is not refreshed until the view is recreated.
        boolean isPersonal = SettingProvider.getCurrentUser(getActivity()).isPersonal_user();

        // Because of the ternary, only the selected HTML string is parsed on each call. For
        // example, an administrator account (isPersonal_user() false) parses only
        // nonPersonalAgreementHtml.
        tvAgreement.setText(isPersonal?Html.fromHtml(personalAgreementHtml):Html.fromHtml(nonPersonalAgreementHtml));
        return rootView;
    }

    /**
     * Returns the class's simple name, "RealNameVerifyAgreementFragment", so renaming the class
     * also changes this page name.
     */
    @Override
    protected String getPageName() {
        return RealNameVerifyAgreementFragment.class.getSimpleName();
    }

    /**
     * Delegates straight to BaseFragment, so the result is exactly the base class's answer.
     */
    @Override
    public boolean hasCachedRunnables() {
        return super.hasCachedRunnables();
    }
}
