/*
 * Collects int codes and string keys shared by other classes: task types, document tags,
 * management types, task and transaction statuses, performance kinds, request codes, document and
 * lock-install states, and paging defaults. Interface fields are implicitly public static final.
 * Several groups reuse the same small numbers, such as 0, 1 and 2 in the task, transaction,
 * document and lock groups. A value therefore means something only together with the group it is
 * compared against.
 */
package com.qx1024.userofeasyhousing.util.lock;

public interface EasyHouseConstants {

    int TASK_TYPE_ROOM=0;
    int TASK_TYPE_CUSTOMER=1;
    int TASK_TYPE_ADD_ROOM =2;
    int TASK_TYPE_ADD_CUSTOMER =3;
    int TASK_TYPE_TRAINING=4;
    int TASK_TYPE_DOOR_LOCK=5;
    int TASK_TYPE_TRANSACTION=6;
    int TASK_TYPE_EMERGENCY=7;
    int TASK_TYPE_ACCOUNTABILITY=8;
    int TASK_TYPE_COMPLAINT_HANDLING = 9;

    int TAG_REAL_ESTATE=1;
    int TAG_OWNER_ID_CARD_POSITIVE=2;
    int TAG_OWNER_ID_CARD_NEGATIVE=3;
    int TAG_SELL_PROXY=4;
    int TAG_SELLER_ID_CARD_POSITIVE=5;
    int TAG_SELLER_ID_CARD_NEGATIVE=6;
    /**
     * Management types start at 10, after the tags end at 6, so codes from the two groups never
     * collide.
     */
    int MANAGEMENT_TYPE_DOCUMENT = 10;
    int MANAGEMENT_TYPE_EMERGENCY = 11;
    int MANAGEMENT_TYPE_ACCOUNTABILITY = 12;


    int TASK_STATUS_UN_RECEIVE = 0;

    int PERFORMANCE_TYPE_TASK = 1;//base performance
    int PERFORMANCE_TYPE_PROMOTION = 2;//performance Promotion

    /**
     * These continue from TASK_STATUS_UN_RECEIVE = 0, giving task statuses 0 to 3.
     */
    int TASK_STATUS_MINE=1;
    int TASK_STATUS_WAIT_EXECUTE=2;
    int TASK_STATUS_EXECUTING=3;

    String KEY_TYPE="key_type";

    String KEY_VERIFY_CODE ="verifyCode";
    String KEY_PHONE_NUM = "phoneNum";
    String KEY_ID_CARD_NO = "idCardNo";


    String KEY_TASK_TYPE = "taskType";
    String KEY_PERFORMANCE_TYPE = "performanceType";
    String KEY_TASK_STATUS = "taskStatus";

    String KEY_ID = "id";


    /**
     * The two request codes differ, so a result handler can tell them apart.
     */
    int REQUEST_CODE_FINISH = 10001;
    int REQUEST_CODE_CHOOSE_PHOTO = 10002;

    int TRANSACTION_STATUS_RECEIVE_BUYER_DATA = 0;
    int TRANSACTION_STATUS_RECEIVE_SELLER_DATA = 1;
    int TRANSACTION_STATUS_RECEIVE_BUYER_AGENCY_FEE = 2;
    int TRANSACTION_STATUS_RECEIVE_SELLER_AGENCY_FEE = 3;
    int TRANSACTION_STATUS_SELLER_OPEN_DOOR = 4;
    int TRANSACTION_STATUS_BUYER_SETTLEMENT = 5;
    int TRANSACTION_STATUS_SELLER_SETTLEMENT = 6;

    int DOCUMENT_CREATE = 0;
    int DOCUMENT_LEND = 1;
    int DOCUMENT_RETURN = 2;

    int DOOR_LOCK_STATUS_INSTALL_LOCK = 0;
    int DOOR_LOCK_STATUS_UNINSTALL_LOCK = 1;
    int DOOR_LOCK_STATUS_CHANGE_LOCK = 2;

    int DEFAULT_PAGE = 0;
    int DEFAULT_PAGE_COUNT = 20;
}
