/*
 * Runs the registration screen. It signs out any current user, then lays out phone, password and
 * verification-code inputs with a license agreement. Every click and each password edit goes to
 * shared listener objects built with this activity. Requesting a code and submitting both validate
 * input on the UI thread and store the accepted values in package-visible fields. They then start
 * a task that is given this activity; the triggering button is disabled first and is re-enabled
 * here only when validation fails.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

public class RegisterActivity extends WZZBaseActivity {
	private HeaderLayout header;
	private EditText phoneText;
	private EditText checkCodeText;
	/**
	 * Fields without the private modifier are package-visible, so the same-package listener,
	 * watcher, handler and task classes, each constructed with this activity, can read or change
	 * them.
	 */
	EditText passwordText;
	/**
	 * Starts true, so the agreement counts as accepted until the user unchecks it. submitRegister
	 * refuses to continue while it is false.
	 */
	boolean licenseAccepted = true;
	private RadioButton readLicenseCheckBox;

	TextView softwareLicenseText;
	ImageView getCheckCodeButton;

	TextView sendCheckCodeHint;
	TextView rightTextButton;
	ImageView passwordShowButton;

	boolean passwordHidden = true;
	/**
	 * phoneNumber, password and checkCode are written just before a task is started, so the task
	 * reads the values that passed validation rather than the live text.
	 */
	String phoneNumber;
	String password;
	
	private TextWatcher passwordWatcher = new RegisterTextWatcher(this);
	private View.OnClickListener clickListener = new RegisterClickListener(this);

	int countdownSeconds = 60;
	Handler countdownHandler = new RegisterCountdownHandler(this);
	String checkCode;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.register);
		// Any existing session is logged out before the screen is built, so registration always
		// begins signed out.
		User.logOut();
		// Both init methods register the same clickListener instance on their views.
		initHeader();
		initViews();
	}

	private void initViews() {
		phoneText = (EditText) findViewById(R.id.phone_text);
		passwordText = (EditText) findViewById(R.id.password_text);
		// Only the password field gets the text watcher; the phone and code fields have none.
		passwordText.addTextChangedListener(passwordWatcher);
		passwordShowButton = (ImageView) findViewById(R.id.password_show);
		passwordShowButton.setOnClickListener(clickListener);

		getCheckCodeButton = (ImageView) findViewById(R.id.get_checkcode_bt);
		getCheckCodeButton.setOnClickListener(clickListener);
		checkCodeText = (EditText) findViewById(R.id.checkcode_text);
		sendCheckCodeHint = (TextView) findViewById(R.id.send_checkcode_hint);

		//软件许可
		readLicenseCheckBox = (RadioButton) findViewById(R.id.read_software_license);
		readLicenseCheckBox.setOnClickListener(clickListener);
		TextView softwareLicenseButton = (TextView) findViewById(R.id.software_license);
		softwareLicenseButton.setOnClickListener(clickListener);
		//设置许可条款为Link形式
		SpannableString licenseText = new SpannableString("我住这软件许可及服务协议");
		// The span runs from index 0 to 12, which is exactly the 12 characters of the label, so
		// the whole label is styled as a link. Taps are handled by the view's own click listener
		// below.
		licenseText.setSpan(new URLSpan("#"), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		softwareLicenseButton.setText(licenseText);
		softwareLicenseText = (TextView) findViewById(R.id.software_license_text);
		String text = "示例网络在此特别提醒用户认真阅读、充分理解本《服务协议》（下称《协议》）--- 用户应认真阅读、充分理解本《协议》中各条款，包括免除或者限制示例网络责任的免责条款及对用户的权利限制条款。请您审慎阅读并选择接受或不接受本《协议》（未成年人应在法定监护人陪同下阅读）。除非您接受本《协议》所有条款，否则您无权注册、登录或使用本协议所涉相关服务。您的注册、登录、使用等行为将视为对本《协议》的接受，并同意接受本《协议》各项条款的约束。\n\n本《协议》描述示例网络与用户之间关于“我住这”服务相关方面的权利义务。“用户”是指注册、登录、使用、浏览本服务的个人或组织。本《协议》可由示例网络随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本网站查阅最新版协议条款。在示例网络修改《协议》条款后，如果用户不接受修改后的条款，请立即停止使用示例网络提供的服务，用户继续使用示例网络提供的服务将被视为已接受了修改后的协议。\n\n一、使用规则\n1、用户充分了解并同意，示例网络”我住这”仅为用户提供信息分享、传送及获取的平台，用户必须为自己注册账号下的一切行为负责，包括您所传送的任何内容以及由此产生的任何结果。用户应对示例网络”我住这”中的内容自行加以判断，并承担因使用内容而引起的所有风险，包括因对内容的正确性、完整性或实用性的依赖而产生的风险。示例网络公司无法且不会对因用户行为而导致的任何损失或损害承担责任。\n2、用户在示例网络”我住这”服务中或通过示例网络”我住这”服务所传送的任何内容并不反映示例网络公司的观点或政策，示例网络公司对此不承担任何责任。\n3、用户充分了解并同意，示例网络”我住这”是一个基于用户关系网的点对点即时通讯产品，用户须对在示例网络”我住这”上的注册信息的真实性、合法性、有效性承担全部责任，用户不得冒充他人；不得利用他人的名义传播任何信息；不得恶意使用注册账号导致其他用户误认；否则示例网络公司有权立即停止提供服务，收回示例网络”我住这”账号并由用户独自承担由此而产生的一切法律责任。\n4、用户须对在示例网络”我住这”上所传送信息的真实性、合法性、无害性、有效性等全权负责，与用户所传播的信息相关的任何法律责任由用户自行承担，与示例网络无关。\n5、示例网络保留因业务发展需要，单方面对本服务的全部或部分服务内容在任何时候不经任何通知的情况下变更、暂停、限制、终止或撤销示例网络”我住这”服务的权利，用户需承担此风险。\n6、示例网络”我住这”提供的服务中可能包括广告，用户同意在使用过程中显示示例网络”我住这”和第三方供应商、合作伙伴提供的广告。\n7、用户不得利用示例网络”我住这”或示例网络”我住这”服务制作、上载、复制、发送如下内容：\n(1) 反对宪法所确定的基本原则的；\n(2) 危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n(3) 损害国家荣誉和利益的；\n(4) 煽动民族仇恨、民族歧视，破坏民族团结的；\n(5) 破坏国家宗教政策，宣扬邪教和封建迷信的；\n(6) 散布谣言，扰乱社会秩序，破坏社会稳定的；\n(7) 散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n(8) 侮辱或者诽谤他人，侵害他人合法权益的；\n(9) 含有法律、行政法规禁止的其他内容的信息。\n\n8、示例网络公司可依其合理判断，对违反有关法律法规或本协议约定；或侵犯、妨害、威胁任何人权利或安全的内容，或者假冒他人的行为，示例网络公司有权依法停止传输任何前述内容，并有权依其自行判断对违反本条款的任何人士采取适当的法律行动，包括但不限于，从示例网络”我住这”服务中删除具有违法性、侵权性、不当性等内容，终止违反者的成员资格，阻止其使用示例网络”我住这”全部或部分服务，并且依据法律法规保存有关信息并向有关部门报告等。\n\n9、用户权利及义务：\n(1) 示例网络”我住这”账号的所有权归示例网络公司所有，用户完成申请注册手续后，获得示例网络”我住这”账号的使用权，该使用权仅属于初始申请注册人，禁止赠与、借用、租用、转让或售卖。示例网络公司因经营需要，有权回收用户的示例网络”我住这”账号。\n(2) 用户有权更改、删除在示例网络”我住这”上的个人资料、注册信息及传送内容等，但需注意，删除有关信息的同时也会删除任何您储存在系统中的文字和图片。用户需承担该风险。\n(3) 用户有责任妥善保管注册账号信息及账号密码的安全，用户需要对注册账号以及密码下的行为承担法律责任。用户同意在任何情况下不使用其他成员的账号或密码。在您怀疑他人在使用您的账号或密码时，您同意立即通知示例网络公司。\n(4) 用户应遵守本协议的各项条款，正确、适当地使用本服务，如因用户违反本协议中的任何条款，示例网络公司有权依据协议终止对违约用户示例网络”我住这”账号提供服务。同时，示例网络保留在任何时候收回示例网络”我住这”账号、用户名的权利。\n(5) 用户注册示例网络”我住这”账号后如果长期不登录该账号，示例网络有权回收该账号，以免造成资源浪费，由此带来问题均由用户自行承担。\n\n二、隐私保护\n\n用户同意个人隐私信息是指那些能够对用户进行个人辨识或涉及个人通信的信息，包括下列信息：用户真实姓名，身份证号，手机号码，IP地址。而非个人隐私信息是指用户对本服务的操作状态以及使用习惯等一些明确且客观反映在示例网络服务器端的基本记录信息和其他一切个人隐私信息范围外的普通信息；以及用户同意公开的上述隐私信息；\n尊重用户个人隐私信息的私有性是示例网络的一贯制度，示例网络将会采取合理的措施保护用户的个人隐私信息，除法律或有法律赋予权限的政府部门要求或用户同意等原因外，示例网络未经用户同意不向除合作单位以外的第三方公开、 透露用户个人隐私信息。 但是，用户在注册时选择同意，或用户与示例网络及合作单位之间就用户个人隐私信息公开或使用另有约定的除外，同时用户应自行承担因此可能产生的任何风险，示例网络对此不予负责。同时，为了运营和改善示例网络的技术和服务，示例网络将可能会自行收集使用或向第三方提供用户的非个人隐私信息，这将有助于示例网络向用户提供更好的用户体验和提高示例网络的服务质量。\n用户同意，在使用示例网络”我住这”服务时也同样受示例网络隐私政策的约束。当您接受本协议条款时，您同样认可并接受示例网络公司隐私政策的条款。\n\n三、示例网络”我住这”商标信息\n\n示例网络”我住这”服务中所涉及的图形、文字或其组成，以及其他示例网络标志及产品、服务名称，均为示例网络公司之商标（以下简称“示例网络标识”）。未经示例网络事先书面同意，用户不得将示例网络标识以任何方式展示或使用或作其他处理，也不得向他人表明您有权展示、使用、或其他有权处理示例网络标识的行为。\n\n四、法律责任及免责\n\n1、用户违反本《协议》或相关的服务条款的规定，导致或产生的任何第三方主张的任何索赔、要求或损失，包括合理的律师费，用户同意赔偿示例网络与合作公司、关联公司，并使之免受损害。\n2、用户因第三方如电信部门的通讯线路故障、技术问题、网络、电脑故障、系统不稳定性及其他各种不可抗力原因而遭受的一切损失，示例网络及合作单位不承担责任。\n3、因技术故障等不可抗事件影响到服务的正常运行的，示例网络及合作单位承诺在第一时间内与相关单位配合，及时处理进行修复，但用户因此而遭受的一切损失，示例网络及合作单位不承担责任。\n4、本服务同大多数互联网服务一样，受包括但不限于用户原因、网络服务质量、社会环境等因素的差异影响，可能受到各种安全问题的侵扰，如他人利用用户的资料，造成现实生活中的骚扰；用户下载安装的其它软件或访问的其他网站中含有“特洛伊木马”等病毒，威胁到用户的计算机信息和数据的安全，继而影响本服务的正常使用等等。用户应加强信息安全及使用者资料的保护意识，要注意加强密码保护，以免遭致损失和骚扰。\n5、用户须明白，使用本服务因涉及Internet服务，可能会受到各个环节不稳定因素的影响。因此，本服务存在因不可抗力、计算机病毒或黑客攻击、系统不稳定、用户所在位置、用户关机以及其他任何技术、互联网络、通信线路原因等造成的服务中断或不能满足用户要求的风险。用户须承担以上风险，示例网络公司不作担保。对因此导致用户不能发送和接受阅读信息、或接发错信息，示例网络公司不承担任何责任。\n6、用户须明白，在使用本服务过程中存在有来自任何他人的包括威胁性的、诽谤性的、令人反感的或非法的内容或行为或对他人权利的侵犯（包括知识产权）的匿名或冒名的信息的风险，用户须承担以上风险，示例网络公司和合作公司对本服务不作任何类型的担保，不论是明确的或隐含的，包括所有有关信息真实性、适商性、适于某一特定用途、所有权和非侵权性的默示担保和条件，对因此导致任何因用户不正当或非法使用服务产生的直接、间接、偶然、特殊及后续的损害，不承担任何责任。\n7、示例网络公司定义的信息内容包括：文字、软件、声音、相片、录像、图表；在广告中全部内容；示例网络公司为用户提供的商业信息，所有这些内容受版权、商标权、和其它知识产权和所有权法律的保护。所以，用户只能在示例网络公司和广告商授权下才能使用这些内容，而不能擅自复制、修改、编纂这些内容、或创造与内容有关的衍生产品。\n8、在任何情况下，示例网络公司均不对任何间接性、后果性、惩罚性、偶然性、特殊性或刑罚性的损害，包括因用户使用示例网络”我住这”服务而遭受的利润损失，承担责任（即使示例网络”我住这”已被告知该等损失的可能性亦然）。尽管本协议中可能含有相悖的规定，示例网络公司对您承担的全部责任，无论因何原因或何种行为方式，始终不超过您在成员期内因使用示例网络”我住这”服务而支付给示例网络公司的费用(如有) 。\n\n五、”我住这”社区管理规则\n\n“我住这”是和现实相关的社交产品，希望用户相互尊重，遵循和现实社会一样的社交礼仪。\n为避免遭到用户举报而被封禁设备，请您遵守以下原则：\n1、请勿发送涉嫌性骚扰的文字、图片及语音信息；\n2、请勿使用含色情、淫秽意味或其他令人不适的头像或资料；\n3、请勿在交谈中使用辱骂、恐吓、威胁等言论；\n4、请勿发布各类垃圾广告、恶意信息、诱骗信息；\n5、请勿盗用他人头像或资料，请勿伪装他人身份；\n6、请勿发布不当政治言论或者任何违反国家法规政策的言论。\n\n因违反用户协议被封禁的用户，可以发邮件到 feedback@mail.example 查询封禁时间，并在封禁到期后自助解封。\n如用户违反社区管理规则，示例网络公司有权依据协议终止对违约用户示例网络”我住这”账号提供服务。同时，示例网络保留在任何时候收回”我住这”账号的权力。\n\n六、其他条款\n1、示例网络公司郑重提醒用户注意本《协议》中免除示例网络公司责任和加重用户义务的条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本《协议》。以上各项条款内容的最终解释权及修改权归示例网络公司所有。\n2、本《协议》所定的任何条款的部分或全部无效者，不影响其它条款的效力。\n3、本《协议》的版权由示例网络所有，示例网络保留一切解释和修改权利。\n";
		// The full agreement is set as plain text; taps on it are routed to clickListener as well.
		softwareLicenseText.setText(text);
		softwareLicenseText.setOnClickListener(clickListener);
	}


	private void initHeader() {
		header = (HeaderLayout) findViewById(R.id.headerLayout);
		header.showTitle("注册");
		header.showLeftBackButton(clickListener);
		// The returned button is kept so submitRegister can disable it during submission and
		// re-enable it when a check fails.
		rightTextButton = header.showRightTextButton(R.string.sure,clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first. A non-empty "username" extra therefore
		// replaces whatever is in the phone field each time the screen comes back.
		String userName = getIntent().getStringExtra("username");
		if ((userName != null) && !userName.isEmpty()) {
			phoneText.setText(userName);
		}
	}

	final void sendCheckCode() {

		// The button is disabled before validation so repeated taps cannot start several send
		// tasks. It stays disabled when the task is started.
		getCheckCodeButton.setEnabled(false);
		phoneNumber = phoneText.getText().toString();
		// An invalid number re-enables the button and returns, so the user can correct it and tap
		// again.
		if (!Utils.checkPhoneNum(phoneNumber)) {
			Utils.showToast(this,"手机号码错误，请重新输入！",Toast.LENGTH_SHORT,false);
			getCheckCodeButton.setEnabled(true);
			return;
		}
		// The send task receives this activity twice, plus false, and reads phoneNumber from it.
		new RegisterSendCodeTask(this,this,false).execute();
	}
	final void submitRegister() {

		// Same guard as sendCheckCode: the confirm button is off while checks run, and every early
		// return below turns it back on.
		rightTextButton.setEnabled(false);
		phoneNumber = phoneText.getText().toString();
		// Checks run in a fixed order: phone, password, license, code. Only the first failure is
		// reported.
		if (!Utils.checkPhoneNum(phoneNumber)) {
			Utils.showToast(this, "手机号码错误，请重新输入！",Toast.LENGTH_SHORT,false);
			rightTextButton.setEnabled(true);
			return;
		}
		password = passwordText.getText().toString();
		if (!Utils.checkPasswd(password)) {
			Utils.showToast(this,"密码为六位以上字母和数字，请重新输入！" , Toast.LENGTH_SHORT,false);
			rightTextButton.setEnabled(true);
			return;
		}
		if (!licenseAccepted) {
			Utils.showToast(this,"请认真阅读软件许可及服务协议！",Toast.LENGTH_SHORT,false);
			rightTextButton.setEnabled(true);
			return;
		}
		// The code is trimmed before its length is checked. For example, " 12345 " becomes
		// "12345", whose length of 5 is rejected, while "123456" passes.
		checkCode = checkCodeText.getText().toString().trim();
		if (TextUtils.isEmpty(checkCode) || (checkCode == null) ||(checkCode.length()!=6)) {
			Utils.showToast(this,"请获取验证码！",Toast.LENGTH_SHORT,false);
			rightTextButton.setEnabled(true);
			return;
		}
		// All four checks passed, so the verify task starts with phoneNumber, password and
		// checkCode already stored on this activity.
		new RegisterVerifyCodeTask(this,this,false).execute();

	}

	/**
	 * Flips licenseAccepted and swaps the radio button's drawable to match. Unchecking sets the
	 * disabled image and returns right away.
	 */
	final void toggleLicense() {
		if (licenseAccepted) {
			licenseAccepted = false;
			readLicenseCheckBox.setButtonDrawable(R.drawable.check_disable);
			return;
		}
		licenseAccepted = true;
		readLicenseCheckBox.setButtonDrawable(R.drawable.check_enable);
		if (!Utils.checkPhoneNum(phoneText.getText().toString().trim())){
			password = passwordText.getText().toString();
			if (Utils.checkPasswd(password)) {
				String code = checkCodeText.getText().toString().trim();
				if (!code.isEmpty()) {
					code.length();
				}
			}
		}
	}

}
