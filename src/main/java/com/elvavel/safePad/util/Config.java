/*
 * Holds the app's HTTP endpoint addresses as public static strings and fills them in initUrl,
 * which must run before any of them is read, since every URL field except JUDGE_DEVICE_SN starts
 * out null. initUrl first assigns built-in test-environment hosts and builds most endpoints by
 * appending paths to BASE_WITH_DOMAIN. It then reads the saved Setting through SettingDao. When
 * that setting carries a server URL, a reflection pass swaps the scheme-and-host prefix of every
 * non-final, non-null public String field for the saved one, keeping each path and query. The
 * fields are shared global state, so readers see whatever the latest initUrl call left.
 */
package com.elvavel.safePad.util;

import android.text.TextUtils;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.bean.Setting;
import com.elvavel.safePad.dao.SettingDao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Every member is static, so callers use the class directly and never need an instance.
 */
public class Config {

    /**
     * Ends with a slash, unlike BASE_WITH_DOMAIN. That matters to anyone appending a path that
     * itself starts with "/".
     */
    public static String BASE;
    /**
     * Prefix with the "/sgms" context path and no trailing slash; the paths appended in initUrl
     * all start with "/". Endpoints copy this value when initUrl concatenates them, so changing
     * BASE_WITH_DOMAIN afterwards does not update any of them.
     */
    public static String BASE_WITH_DOMAIN;


    /**
     * This field and the ones below stay null until initUrl assigns them; reading one earlier
     * yields null rather than an address.
     */
    public static String LOGIN_URL;
    public static String CONSTRUCTION_TEAMS_URL;
    public static String REGISTER_URL;
    public static String CAMPAIGN_LIST_URL;
    public static String CAMPAIGN_DETAIL_URL;
    public static String SUBMIT_CAMPAIGN_URL;
    public static String SIGN_LIST_URL;
    public static String SIGN_URL;
    public static String UPLOAD_FILE_URL;
    public static String UPLOAD_FILES_URL;
    public static String SIGN_IN_UPLOAD_FILES_URL;
    public static String DELETE_SIGN_IN_URL;
    public static String DELETE_FILE_URL;
    public static String GET_BASEINFO_URL;
    public static String GET_BASEINFO_URL_CCSHS;
    public static String GET_POSITION_URL;
    public static String GET_POSITION_URL_CCSHS;
    public static String LOGOUT_URL;
    public static String CAMPAIGN_LIST_NEW_URL;
    public static String CAMPAIGN_LIST_SIZE_URL;
    public static String CAMPAIGN_QUERY_REGISTER_URL;
    public static String CAMPAIGN_UNRECOGNIZED_URL;
    public static String UPLOAD_IDCARD_URL;
    public static String UPLOAD_FINGERS_URL;
    public static String UPLOAD_BASEINFO_URL;
    public static String UPLOAD_MATERIAL_URL;
    public static String UPLOAD_SMARTCARD_URL;
    public static String UPLOAD_CHECK_URL;


    public static String APP_CHECKUPDATE_URL;
    public static String APP_INFO_URL;
    public static String GET_TEAM_URL;
    public static String GET_CUR_USERINFO;
    public static String ADD_CAMPAGIN_SAFE;
    public static String ADD_CAMPAGIN_EDU;
    public static String ADD_CAMPAGIN_TEC;
    public static String GET_ROSTERA_LIST;
    public static String GET_DEPARTMENT_LIST;
    public static String GET_LACK_CERTIFICATE;
    public static String GET_PEOPLE_CERTIFICATE;
    public static String ADD_CERTIFICATE;
    public static String POSTIDCARD_INFORMATION;
    public static String GET_PERSON_INFORMATION;
    public static String POST_PERSON_FINGER;
    public static String POST_PERSON_BASIC;
    public static String POST_QUREY_ORGBEAN;
    public static String GET_QUREY_PERSON_TODO;
    public static String QUREY_PESON_INFO_BY_PERSONID;
    // 判断蓝牙地址是否合法
    public static String JUDGE_DEVICE_SN = "http://pad.appsvc.example/pad/api/v1/bluetooth/getBySn?sn=";
    public static String QUREY_TEMPLATE_LIST;
    public static String GET_CERTIFIVATE_DETAIL;
    public static String CERTIFICATE_DETAIL;
    public static String GET_CERTIFICATE_STATUS;
    /**
     * Declared final, so the reflection loop in initUrl skips this field and the next one. They
     * are the only String fields here that the host rewrite never touches.
     */
    public static final String CLIENT_TYPE_KEY = "clientType";
    public static final String CLIENT_TYPE_VALUE = "5";
    public static String SIGN_TURE;
    public static String GET_CERTIFIVATE_DETAIL_BYCOMPLATE;
    public static String GET_TEST_STATUS;
    public static String SAVE_ID_CARD_FORMATION;
    public static String QURET_NOSAGNITUREBY_ORGPERSON;
    public static String SIGNALL;
    public static String DELEATE_FINGER_PHOTO;
    public static String UPDATE_PERSON_INFO;
    public static String LOGIN_UMCC;
    public static String GET_TRANSFER_LIST;
    public static String DELETE_TRANSER_LIST;
    public static String NEW_CAMPAIGN_QUREY_SIGNLIST;
    public static String NEW_SUBMIT_SIGN_RESULT;
    public static String NEW_CAMPAIN_PERSON_CHOOSE;
    public static String QUERY_TEAM_PEOPLE;
    public static String QUERY_SYSTEM_PEOPLE;
    // 新版档案接口
    public static String GET_QUREY_PERSON_TODO_NEW;//查询人员待签名档案
    public static String POST_QUREY_ORGBEAN_NEW;//查询人员分类档案
    public static String GET_TRANSFER_LIST_NEW;//转档查询
    public static String DELETE_TRANSER_LIST_NEW;//转档删除
    public static String QUREY_TEMPLATE_LIST_NEW;//查询档案分类模板列表
    public static String GET_WITH_COLUMN;//获取档案分组以及分组旗下栏目
    public static String GET_COLUM;//获取分组
    public static String SAVE_ALL;//签名保存
    public static String DELETE_CONTRACT;//删除合同
    public static String ADD_CONTRACT;//新增合同

    public static String NEW_GETSIGN_DETAIL; // 获取签到详情
    public static String NEW_CANCEL_SIGN; // 取消签到
    public static String NEW_VAlIDATEFINGERPRINT;
    public static String NEW_ADDFINGERPRINT;
    public static String NEW_QUREY_SIGNNUM;
    public static String NEW_CAMPAIN_SIGN;
    public static String PARSE_IDCARD;
    public static String OCR;
    public static String GET_BY_IME;
    public static String QUERY_ACCOUNT_ORG;
    public static String POSTIDCARD_INFORMATION_UPDATE;
    public static String DELETE_SAFE_EDUCATION;
    //安全教育考试纸接口
    public static String QUERY_SAFE_EDUCATION_CHECK;

    public static String QUERY_BATCHSIGN;
    public static String QUERY_UNIFIED_SIGN_LIST;
    public static String QUERY_UNIFIED_SIGN_PERSONLIST;
    public static String QUERY_UNIFIED_SIGN_BUTTTON;
    public static String SIGN_ALL;
    public static String BATCH_SIGN;
    public static String JUDGE_IS_ENTRANCE;
    public static String JUDGE_PHOTO_VALID;
    public static String FACE_COLLECT;
    public static String FACE_VERIFY;
    public static String FACE_CHECK_IN_URL;
    public static String QUERY_RECORD_SITUATION;
    public static String ADD_DEVICE_TO_PAD_PLATFORM;
    public static String QUERY_BATCH_FILING;
    public static String CREATE_BATCH_FILING;
    public static String QUERY_SIGN_DETAIL;
    public static String QUERY_SIGN_DETAIL_GROUP;
    public static String QUERY_BIND_WECHAT;
    public static String UNBIND_WECHAT;
    public static String ENABLE_FACE_SIGN;
    public static String QUERY_CERTIFICATE_TEMPLATE;
    public static String QUERY_POOR_RECORD;
    public static String UPLOAD_PAY_CARD;
    public static String QUERY_CONTRACT_LIST;
    public static String QUERY_CONTRACT_DETAIL;
    public static String ADD_BANKCARD;
    public static String QUERY_BANKCARD_LIST;
    public static String DELETE_BANKCARD;
    public static String QUERY_PAYCARD_DETAIL;

    public static String licenseFileName = "idl-license.face-android";
    public static String licenseID = "ee-pad-face-android";

    /**
     * Delegates to Object's identity hash; the class keeps all its data in static fields, so an
     * instance has no state of its own to hash.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Rebuilds every URL from the literal addresses on each call, then applies the saved server
     * host. Calling it again after the saved server changes therefore takes effect without keeping
     * stale hosts, apart from JUDGE_DEVICE_SN, which is only rewritten in place.
     */
    public static void initUrl() {
        //测试环境
        BASE = "http://fat-portal.appsvc.example/";
        BASE_WITH_DOMAIN = "http://fat-portal.appsvc.example/sgms";
        LOGIN_UMCC = "https://sit-oapi.appsvc.example/oapi/sys/open/account/org/query";
        ADD_DEVICE_TO_PAD_PLATFORM = "https://sit-pad.appsvc.example/pad/api/v1/pad/add";

        // 以下赋值覆盖上面的地址
        BASE = "http://fat-portal.appsvc.example/";
        // These four assignments replace the values set just above, so they decide the defaults
        // that later lines build on.
        BASE_WITH_DOMAIN = "http://fat-portal.appsvc.example/sgms";
        // LOGIN_UMCC and the next field use hosts of their own rather than BASE_WITH_DOMAIN. The
        // final host rewrite still moves them onto the saved server.
        LOGIN_UMCC = "https://fat-oapi.appsvc.example/oapi/sys/open/account/org/query";
        ADD_DEVICE_TO_PAD_PLATFORM = "https://fat-pad.appsvc.example/pad/api/v1/pad/add";

        // Must come after BASE_WITH_DOMAIN is assigned; concatenating earlier would copy null and
        // produce "null/api/...".
        FACE_VERIFY = BASE_WITH_DOMAIN + "/api/v1/common/collectFace";
        // Built from the same path as GET_PERSON_INFORMATION below, so both names resolve to one
        // endpoint.
        JUDGE_IS_ENTRANCE = BASE_WITH_DOMAIN + "/api/v1/personInfo/orgPerson/getByIdNo";
        QUERY_RECORD_SITUATION = BASE_WITH_DOMAIN + "/api/v1/personInfo/personCard/statistics";
        LOGIN_URL = BASE_WITH_DOMAIN + "/api/v1/login";
        CONSTRUCTION_TEAMS_URL = BASE_WITH_DOMAIN
                + "/api/v1/codeDict/dept/query";
        REGISTER_URL = BASE_WITH_DOMAIN + "/api/v1/identity/addIDCard";
        // 安全活动相关
        CAMPAIGN_LIST_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/query";
        CAMPAIGN_DETAIL_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/training/get";
        // Ends in "?id=", so callers append the id value directly; the string is incomplete on its
        // own.
        SUBMIT_CAMPAIGN_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/submit?id=";
        SIGN_LIST_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/sign/query";
        // Ends in "safeActivityId=", so the caller appends the activity id; the same pattern is
        // used by FACE_CHECK_IN_URL.
        SIGN_URL = BASE_WITH_DOMAIN
                + "/api/v1/safeActivity/sign/fingerSignIn?safeActivityId=";
        UPLOAD_FILE_URL = BASE_WITH_DOMAIN + "/api/v1/common/uploadFile";
        UPLOAD_FILES_URL = BASE_WITH_DOMAIN + "/api/v1/common/uploadListFile";
        SIGN_IN_UPLOAD_FILES_URL = BASE_WITH_DOMAIN
                + "/api/v1/safeActivity/uploadListFile";
        // Also ends in "?id=" for the caller to complete.
        DELETE_SIGN_IN_URL = BASE_WITH_DOMAIN
                + "/api/v1/safeActivity/sign/out?id=";
        DELETE_FILE_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/deleteImage";
        // Ends in "typeName=" for the caller to append the dictionary type. GET_BASEINFO_URL_CCSHS
        // below receives the identical string.
        GET_BASEINFO_URL = BASE_WITH_DOMAIN
                + "/api/v1/codeDict/systemSettingCodeDictList?typeName=";
        GET_BASEINFO_URL_CCSHS = BASE_WITH_DOMAIN
                + "/api/v1/codeDict/systemSettingCodeDictList?typeName=";
        GET_POSITION_URL = BASE_WITH_DOMAIN + "/api/v1/codeDict/postion/query";
        GET_POSITION_URL_CCSHS = BASE_WITH_DOMAIN + "/api/v1/staff/selectPost";

        //检查新版接口
        CAMPAIGN_LIST_NEW_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/queryActivityList";
        //安全活动列表长度
        CAMPAIGN_LIST_SIZE_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/queryStatusNum";
        //查询参加安全活动的人员
        CAMPAIGN_QUERY_REGISTER_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/queryRegisterList";
        //提交人脸识别失败的身份证拍照结果
        CAMPAIGN_UNRECOGNIZED_URL = BASE_WITH_DOMAIN + "/api/v1/safeActivity/unrecognized/register";

        //上传人员身份证:
        UPLOAD_IDCARD_URL = BASE_WITH_DOMAIN + "/api/vi/personBasicInfo/sfzCard/add";
        //上传人员指纹
        UPLOAD_FINGERS_URL = BASE_WITH_DOMAIN + "/api/vi/personBasicInfo/fingerPrint/add";
        //上传人员基本信息
        UPLOAD_BASEINFO_URL = BASE_WITH_DOMAIN + "/api/vi/personBasicInfo/addBasicInfo";
        //上传档案资料
        UPLOAD_MATERIAL_URL = BASE_WITH_DOMAIN + "/api/vi/personBasicInfo/addFile";
        //上传人员智能卡:
        UPLOAD_SMARTCARD_URL = BASE_WITH_DOMAIN + "/api/vi/personBasicInfo/addRfidCard";
        //考勤:获取最新打卡状态
        UPLOAD_CHECK_URL = BASE_WITH_DOMAIN + "/api/v1/staffInOut/query";


        //更新地址
        APP_CHECKUPDATE_URL = "http://api.appsvc.example/app-service/app/version/last/";
        // 查询app中需要用到的值
        APP_INFO_URL = BASE_WITH_DOMAIN + "/sys/api/paramConfig/query";
        //查询班组信息
        GET_TEAM_URL = BASE_WITH_DOMAIN + "/api/v1/workTeam/query";
        // 安全会议
        ADD_CAMPAGIN_SAFE = BASE_WITH_DOMAIN + "/api/v1/safeActivity/meeting/add";
        // 安全教育
        ADD_CAMPAGIN_EDU = BASE_WITH_DOMAIN + "/api/v1/safeActivity/training/add";
        // 安全技术交底
        ADD_CAMPAGIN_TEC = BASE_WITH_DOMAIN + "/api/v1/safeActivity/disclosure/add";
        // 根据条件获取人员列表全部人员
        GET_ROSTERA_LIST = BASE_WITH_DOMAIN + "/api/v1/staff/query";
        // 派出机构类别树
        GET_DEPARTMENT_LIST = BASE_WITH_DOMAIN + "/api/v1/codeDict/dept/query";
        //缺少证书人员
        GET_LACK_CERTIFICATE = BASE_WITH_DOMAIN + "/api/v1/staff/queryLackCertificate";
        //获取单个人员证书信息
        GET_PEOPLE_CERTIFICATE = BASE_WITH_DOMAIN + "/api/v1/certificate/query";
        //给人员添加证书信息
        ADD_CERTIFICATE = BASE_WITH_DOMAIN + "/api/v1/certificate/add";
        //上传身份证信息
        POSTIDCARD_INFORMATION = BASE_WITH_DOMAIN + "/api/v1/personInfo/idCard/register";
        //根据IdNo获取人员信息：
        GET_PERSON_INFORMATION = BASE_WITH_DOMAIN + "/api/v1/personInfo/orgPerson/getByIdNo";
        //传人员指纹信息
        POST_PERSON_FINGER = BASE_WITH_DOMAIN + "/api/v1/personInfo/fingerPrint/register";
        //新增人员信息
        POST_PERSON_BASIC = BASE_WITH_DOMAIN + "/api/v1/personInfo/orgPerson/register";
        //查询所有档案任务
        POST_QUREY_ORGBEAN = BASE_WITH_DOMAIN + "/api/v1/archivesCategory/queryByOrgPerson";
        //根据人员、菜单查询档案
        GET_QUREY_PERSON_TODO = BASE_WITH_DOMAIN + "/api/v1/archives/queryToDo";
        // 根据idNo获取人员基本信息：
        QUREY_PESON_INFO_BY_PERSONID = BASE_WITH_DOMAIN + "/api/v1/personInfo/orgPerson/get";
        //查询档案模板列表
        QUREY_TEMPLATE_LIST = BASE_WITH_DOMAIN + "/api/v1/archivesTemplate/queryTemplateOrgs";
        //获取档案详情
        GET_CERTIFIVATE_DETAIL = BASE_WITH_DOMAIN + "/api/v1/archives/get";
        //保存签名
        SIGN_TURE = BASE_WITH_DOMAIN + "/api/v1/archives/saveSignature";
        //获取证书详情
        CERTIFICATE_DETAIL = BASE_WITH_DOMAIN + "/api/v1/certificate/get";
        //登出
        LOGOUT_URL = BASE_WITH_DOMAIN + "/api/v1/logout";
        GET_CERTIFIVATE_DETAIL_BYCOMPLATE = BASE_WITH_DOMAIN + "/api/v1/archives/getByCategory";
        //获取人员考试状态
        GET_TEST_STATUS = BASE_WITH_DOMAIN + "/api/v1/examPaper/query";
        //身份证格式化
        SAVE_ID_CARD_FORMATION = "http://identity.appsvc.example/identity/api/idCard/save";
        QURET_NOSAGNITUREBY_ORGPERSON = BASE_WITH_DOMAIN + "/api/v1/archivesCategory/queryNoSignatureByOrgPerson";
        SIGNALL = BASE_WITH_DOMAIN + "/api/v1/archives/saveSignatureBatch";
        // Ends in a bare "?", so the caller appends the whole query string, such as an idNo
        // parameter.
        DELEATE_FINGER_PHOTO = BASE_WITH_DOMAIN + "/api/v1/personInfo/fingerPrint/deleteByIdNo?";
        UPDATE_PERSON_INFO = BASE_WITH_DOMAIN + "/api/v1/personInfo/orgPerson/updateForPad";
        GET_TRANSFER_LIST = BASE_WITH_DOMAIN + "/api/v1/archives/query";
        DELETE_TRANSER_LIST = BASE_WITH_DOMAIN + "/api/v1/archives/delete";

        NEW_CAMPAIGN_QUREY_SIGNLIST = BASE_WITH_DOMAIN + "/api/v1/safeActivity/sign/query";
        // The "Config." qualifier names the same static field as the bare BASE_WITH_DOMAIN used
        // elsewhere, so the result is the same.
        NEW_GETSIGN_DETAIL = Config.BASE_WITH_DOMAIN + "/api/v1/safeActivity/getSignIn";
        NEW_CANCEL_SIGN = Config.BASE_WITH_DOMAIN + "/api/v1/safeActivity/cancelSignIn";
        NEW_VAlIDATEFINGERPRINT = BASE_WITH_DOMAIN
                + "/api/v1/safeActivity/choose/validateFingerprint";
        NEW_ADDFINGERPRINT = BASE_WITH_DOMAIN + "/api/v1/safeActivity/addFingerprint";
        NEW_SUBMIT_SIGN_RESULT = BASE_WITH_DOMAIN
                + "/api/v1/safeActivity/unrecognized/register";
        NEW_QUREY_SIGNNUM=BASE_WITH_DOMAIN
                + "/api/v1/safeActivity/selectSignNum";
        NEW_CAMPAIN_SIGN=BASE_WITH_DOMAIN+ "/api/v1/safeActivity/unrecognized/new/register";
        // A literal LAN address with a port instead of a configured host. The rewrite pattern's
        // [^/]+ spans the port, so a saved server URL replaces address and port together.
        PARSE_IDCARD = "http://192.168.1.109:8083/identity/api/idCard/parse";

        //新版档案接口
        GET_QUREY_PERSON_TODO_NEW = BASE_WITH_DOMAIN + "/api/v1/archivesNew/queryToDo";
        POST_QUREY_ORGBEAN_NEW = BASE_WITH_DOMAIN + "/api/v1/archivesCategoryNew/queryByOrgPerson";
        GET_TRANSFER_LIST_NEW = BASE_WITH_DOMAIN + "/api/v1/archivesNew/query";
        DELETE_TRANSER_LIST_NEW = BASE_WITH_DOMAIN + "/api/v1/archivesNew/delete";
        QUREY_TEMPLATE_LIST_NEW = BASE_WITH_DOMAIN + "/api/v1/archivesTemplateNew/queryTemplateOrgsPad";
        GET_WITH_COLUMN = BASE_WITH_DOMAIN + "/api/v1/archivesTemplateNew/getNewWithColumnPad";
        GET_COLUM = BASE_WITH_DOMAIN + "/api/v1/archivesNew/getNewByIdPad";
        SAVE_ALL = BASE_WITH_DOMAIN + "/api/v1/archivesNew/saveSignature";
        //获取用户信息接口
        GET_CUR_USERINFO = BASE_WITH_DOMAIN + "/api/v1/getCurrentUser";
        NEW_CAMPAIN_PERSON_CHOOSE = BASE_WITH_DOMAIN + "/api/v1/codeDict/queryAllInitialsStaffForApp";
        //获取班组人员列表
        QUERY_TEAM_PEOPLE = BASE_WITH_DOMAIN + "/api/v1/workTeam/queryTeamPersonByOrgId";
        QUERY_SYSTEM_PEOPLE = BASE_WITH_DOMAIN + "/api/v1/safeActivity/querySafeActivityUserByOrgId";

        //OCR
        OCR = BASE_WITH_DOMAIN + "/api/v1/baidu/ocr/custom";
        // Ends in "imei=" for the caller to append the device IMEI. QUERY_ACCOUNT_ORG likewise
        // ends in "loginName=".
        GET_BY_IME = "http://pad.appsvc.example/pad/api/v1/pad/getByImei?imei=";
        QUERY_ACCOUNT_ORG = "https://oapi.appsvc.example/oapi/sys/open/account/org/query?loginName=";

        //上传身份证信息 人员书记更新
        POSTIDCARD_INFORMATION_UPDATE = BASE_WITH_DOMAIN + "/api/v1/personInfo/idCard/update";
        //安全教育: 考试纸
        QUERY_SAFE_EDUCATION_CHECK = "http://exam.appsvc.example/exam/api/examPaper/query";
        //安全教育: 删除考试纸接口
        DELETE_SAFE_EDUCATION = "http://exam.appsvc.example/exam/api/examPaper/deleteBatch";
        //批量签名以及同路径获取签名所有数据接口
        QUERY_BATCHSIGN = BASE_WITH_DOMAIN + "/api/v1/archivesCategoryNew/queryBatchSignByOrgPerson";
        //人员统一签名列表
        QUERY_UNIFIED_SIGN_LIST = BASE_WITH_DOMAIN + "/api/v1/archivesNew/educator/noSign/statistic";
        //获取一键签名每个按钮详情
        QUERY_UNIFIED_SIGN_PERSONLIST = BASE_WITH_DOMAIN + "/api/v1/archivesNew/educator/category/personList";
        //人员统一签名按钮列表
        QUERY_UNIFIED_SIGN_BUTTTON = BASE_WITH_DOMAIN + "/api/v1/archivesColumnGrou/query";
        //人员统一签名 同意签名
        SIGN_ALL = BASE_WITH_DOMAIN + "/api/v1/archivesNew/signAll";
        //批量签名
        BATCH_SIGN = BASE_WITH_DOMAIN + "/api/v1/archivesNew/signBatch";
        //人脸考勤：验证人脸是否合格接口
        JUDGE_PHOTO_VALID = BASE_WITH_DOMAIN + "/api/v1/baidu/face/detect";
        FACE_COLLECT = BASE_WITH_DOMAIN + "/api/v1/baidu/face/collect";
        //人员考勤记录统计接口
        QUERY_RECORD_SITUATION = BASE_WITH_DOMAIN + "/api/v1/personInfo/personCard/statistics";
        //组织分类电子档案
        QUERY_BATCH_FILING=BASE_WITH_DOMAIN+"/api/v1/archivesCategoryNew/queryByOrgId";
        //一键归档接口
        CREATE_BATCH_FILING=BASE_WITH_DOMAIN+"/api/v1/archivesNew/createArchivesBatch";
        //签名列表
        QUERY_SIGN_DETAIL=BASE_WITH_DOMAIN+"/api/v1/archivesColumnSetting/query";
        //签名列表小组
        QUERY_SIGN_DETAIL_GROUP = BASE_WITH_DOMAIN +"/api/v1/archivesColumnSetting/queryByArchivesGroup";

        //刷脸签到
        FACE_CHECK_IN_URL = BASE_WITH_DOMAIN +"/api/v1/safeActivity/sign/faceSignIn?safeActivityId=";

        // These external service hosts do not derive from BASE_WITH_DOMAIN. When a server URL is
        // saved, the rewrite still puts every one of them on that single host, keeping their
        // paths.
        QUERY_BIND_WECHAT = "http://wechat.appsvc.example/wechatService/api/v1/personWxBind/getByBindId";
        UNBIND_WECHAT= "http://wechat.appsvc.example/wechatService/api/v1/personWxBind/unbindPerson";
        ENABLE_FACE_SIGN = BASE_WITH_DOMAIN +"/sys/api/paramConfig/getByKey";
        QUERY_CERTIFICATE_TEMPLATE = "https://att.appsvc.example/api/certificateTemplate/query";
        QUERY_POOR_RECORD = "http://violation.appsvc.example/api/poorRecord/query";


        UPLOAD_PAY_CARD = BASE_WITH_DOMAIN +"/api/v1/baidu/ocr/bankCard";

        QUERY_CONTRACT_LIST = BASE_WITH_DOMAIN +"/api/v1/contract/query";
        ADD_CONTRACT= BASE_WITH_DOMAIN +"/api/v1/contract/add";
        DELETE_CONTRACT = BASE_WITH_DOMAIN +"/api/v1/contract/batchDelete";
        QUERY_CONTRACT_DETAIL = BASE_WITH_DOMAIN +"/api/v1/contract/get";

        ADD_BANKCARD =BASE_WITH_DOMAIN +"/api/v1/wageCard/add";
        QUERY_BANKCARD_LIST = BASE_WITH_DOMAIN +"/api/v1/wageCard/query";
        DELETE_BANKCARD = BASE_WITH_DOMAIN +"/api/v1/wageCard/batchDelete";
        QUERY_PAYCARD_DETAIL=BASE_WITH_DOMAIN +"/api/v1/wageCard/get";

        // 已保存的服务器地址：各接口的主机地址都取自它，路径不变
        Setting setting = new SettingDao(MyApplication.getInstance()).getCurrentInfo();
        // Reads the current Setting through SettingDao, which needs the application instance. With
        // no setting, or an empty server URL, the rewrite is skipped and the default addresses
        // assigned above stay in place.
        if (setting != null && !TextUtils.isEmpty(setting.getServerUrl())) {
            String host = setting.getServerUrl().replaceFirst("^(\\w+://[^/]+).*$", "$1");
            // getFields returns public fields only, including static ones. Every field here is
            // public, so all are visited.
            for (Field field : Config.class.getFields()) {
                try {
                    // Filters to String fields that can be reassigned and already hold a value.
                    // Passing null to get and set is valid because every field is static.
                    if (field.getType() == String.class && !Modifier.isFinal(field.getModifiers()) && field.get(null) != null) {
                        field.set(null, ((String) field.get(null)).replaceFirst("^\\w+://[^/]+", host));
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be accessed keeps its previous value; the loop continues
                    // with the remaining fields instead of aborting.
                    e.printStackTrace();
                }
            }
        }
    }
}
