/*
 * Holds shared constants: source and share keys, backend settings and field names, a broadcast
 * action, tags, Handler message codes, request codes and a page size.
 */
package com.bridatix.wozhuzhe.util;

public class C {

    /**
     * The FROM_* and To*Share strings are non-final statics, so any class can reassign them at run
     * time, while the final String and int constants below are compile-time constants copied into
     * each class that uses them.
     */
    public static String FROM_NAME = "fromName";
    public static String FROM_CONVERSATION_LIST = "from_conversation_list";
    public static String FROM_GROUP_SETTING = "from_group_setting";
    public static String FROM_PERSON_INFO = "from_person_info";
    public static String FROM_TURN_RECENT_FRIEND_ACTIVITY = "from_turn_recent_friend_activity";
    public static String FROM_RESET_PASSWD_ACTIVITY = "from_reset_passwd_activity";
    public static String FROM_COLLECTION = "from_collection";
    public static String from_Fragment_Discovery = "from_Fragment_Discovery";
    public static String from_Fragment_Participative = "from_Fragment_Participative";
    public static String ToOneKeyShare = "ToOneKeyShare";
    public static String ToWeChatShare = "ToWeChatShare";
    public static String ToQQShare = "ToQQShare";
    // AVOSCloud调用的参数
    public static final String AVOS_APP_ID = "YOUR_AVOS_APP_ID";
    public static final String AVOS_CLIENT_KEY = "YOUR_AVOS_CLIENT_KEY";
    // 固定联系人的参数
    public static final String JJ_ID = "554ece87e4b09c4728a14101";
    public static final String JJ_PHONE = "10000000000";
    //注册完成的广播action
    public static final String ACTION_REGISTER_FINISH = "com.bridatix.wozhuzhe.register";
    /**
     * Each TAG_* value is a distinct string, so compare them with equals rather than relying on
     * identity.
     */
    public static final String TAG = "tag";
    public static final String TAG_CHAT_PIC_SELECT = "chatPicSelect";
    public static final String TAG_FEEDBACK = "Feedback";
    public static final String TAG_NEW_TOPIC = "newTopic";
    public static final String TAG_USER_FACE_CHANGED = "userFaceChanged";

    public static final int MSG_SEND_FIRST_MSG = 0x100001;
    // AVObject 一些参数
    public static final String CREATED = "created";
    public static final String NAME = "name";
    public static final String OBJECT_ID = "objectId";
    public static final String UPDATE_AT = "updatedAt";
    public static final String CREATED_AT = "createdAt";
    public static final String ONLINE = "online";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String TXT = "txt";
    public static final String RESULT = "result";

    // 请求分页的页面大小
    public static final int PAGE_SIZE = 10;
    /**
     * REQUEST_NEW_MESSAGE fills the gap at 0x011B between REQUEST_PIC_FEEDBACK and
     * REQUEST_SCAN_QRCODE, so the request codes run without holes from 0x0111 to 0x011D, and new
     * codes should take values outside that run.
     */
    public static final int REQUEST_NEW_MESSAGE = 0x011B;

    // Handler消息
    public static final int ACTION_REMOVE_GROUP_MEMBER = 0x100001;
    public static final int ACTION_ADD_GROUP_MEMBER = 0x100002;
    public static final int ACTION_CREATE_CONVERSATION = 0x100003;
    public static final int ACTION_SHOW_GROUP_MEMBER = 0x100004;
    public static final int ACTION_CREATE_CONVERSATION_TURN_TOPIC = 0x100005;
    public static final int ACTION_CREATE_GROUP_FROM_SINGLE = 0x100006;

    // 页面请求码
    public static final int REQUEST_CROP_SYSTEM = 0x0111;
    public static final int REQUEST_CAMARA = 0x0112;
    public static final int REQUEST_PIC_CHANGED = 0x0113;
    public static final int REQUEST_SELECT_CITY = 0x0114;
    public static final int REQUEST_CHANGE_ALAIS = 0x0115;
    public static final int REQUEST_CHANGE_SIGN = 0x0116;
    public static final int REQUEST_CHANGE_GENER = 0x0117;
    public static final int REQUEST_CHANGE_BLOCK = 0x0118;
    public static final int REQUEST_SELECT_BLOCK = 0x0119;
    public static final int REQUEST_PIC_FEEDBACK = 0x011A;
    public static final int REQUEST_SCAN_QRCODE = 0x011C;
    public static final int REQUEST_COLLECTION = 0x011D;
}
