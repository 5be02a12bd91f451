/*
 * Initializes the SDK and logs a project in. The current init validates the project and signature
 * settings, pushes them into SettingsManager, reloads ServiceAdapter and registers the ModelType
 * models. The deprecated init, login and reloadConfig instead read systemconfig.properties, set up
 * ModelAdapter with a login timer, and keep the project id and secret in fields for loginProject.
 * A shared AtomicBoolean lets both init paths and login skip setup once either has succeeded,
 * while reloadConfig always reruns setup and then logs in.
 */
package com.valvotra.esign.sdk.tech.service.impl;

import com.google.gson.JsonObject;
import com.valvotra.esign.sdk.tech.bean.result.LoginResult;
import com.valvotra.esign.sdk.tech.bean.result.Result;
import com.valvotra.esign.sdk.tech.impl.bean.output.LoginResultBean;
import com.valvotra.esign.sdk.tech.impl.model.AccountLoginModel;
import com.valvotra.esign.sdk.tech.impl.model.ModelType;
import com.valvotra.esign.sdk.tech.service.EsignsdkService;
import com.valvotra.tech.sdk.adapter.ServiceAdapter;
import com.valvotra.tech.sdk.bean.HttpConnectionConfig;
import com.valvotra.tech.sdk.bean.ProjectConfig;
import com.valvotra.tech.sdk.bean.SignatureConfig;
import com.valvotra.tech.sdk.constants.AlgorithmType;
import com.valvotra.tech.sdk.constants.HttpType;
import com.valvotra.tech.sdk.settings.SettingsManager;

import esign.util.constant.ErrorMessages;
import esign.utils.ConfigReader;
import esign.utils.EquipmentHelper;
import esign.utils.JsonHelper;
import esign.utils.StringHelper;
import esign.utils.TimerEvents;
import esign.utils.bean.ResultBuilder;
import esign.utils.exception.SdkException;
import esign.utils.httpclient.HttpClientConfig;
import esign.utils.modeladapter.adapter.ModelAdapter;
import esign.utils.modeladapter.model.constants.LoginType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdkServiceImpl implements EsignsdkService {

    private static final Logger logger = LoggerFactory.getLogger(SignServiceImpl.class);

    private String projectId;

    private String projectSecret;

    /**
     * Set true at the end of either setup path and read before setup, so a second init or login
     * call skips it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    
    /**
     * A null project config is checked first, then the config's own validation, then the RSA keys.
     * Any failure leaves initialized false, so a later call runs setup again. Models are
     * registered only after the settings are applied and ServiceAdapter is reloaded. Exceptions
     * other than SdkException also become a failed result.
     */
    @Override
    public Result init(ProjectConfig projectConfig, HttpConnectionConfig httpConfig, SignatureConfig signConfig) {
        Result r = new Result();
        try {
            if (!initialized.get()) {
                applyConfig(projectConfig, httpConfig, signConfig);
                ServiceAdapter.getInstance().register(ModelType.class);
                initialized.set(true);
            }
        } catch (SdkException e) {
            return ResultBuilder.fail(e, Result.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, Result.class);
        }
        return r;
    }

    private void applyConfig(ProjectConfig projectConfig, HttpConnectionConfig httpConfig, SignatureConfig signConfig)
            throws SdkException {
        // 项目验证
        validateProjectConfig(projectConfig, signConfig);

        // 更新配置信息
        SettingsManager.getInstance().update(projectConfig);
        // A null http or signature config skips its update; only the project config is required.
        if (httpConfig != null) {
            SettingsManager.getInstance().update(httpConfig);
        }
        if (signConfig != null) {
            SettingsManager.getInstance().update(signConfig);
        }

        // reload
        ServiceAdapter.getInstance().reload();
    }

    /**
     * The error code returned by validata also selects the exception message, so the thrown
     * exception carries both.
     */
    private void validateProjectConfig(ProjectConfig projectConfig,SignatureConfig signConfig) throws SdkException {
        if (projectConfig == null) {
            throw new SdkException(new Throwable("ProjectConfig is empty")).withCode(2008);
        }

        int err = projectConfig.validata();
        if (err != 0) {
            throw new SdkException(new Throwable(ErrorMessages.getMessage(err))).withCode(err);
        }
        validateSignatureConfig(signConfig);
    }

    private void validateSignatureConfig(SignatureConfig signConfig) throws SdkException {
        // Keys are required only for RSA signing: both the private key and the e-sign public key
        // must be non-empty, and each missing one fails with 2008. A null config or any other
        // algorithm passes.
        if(signConfig != null && signConfig.getAlgorithm() == AlgorithmType.RSA){
            if(StringHelper.isEmpty(signConfig.getPrivateKey())){
                throw new SdkException(new Throwable("privateKey is null.")).withCode(2008);
            }
            if(StringHelper.isEmpty(signConfig.getEsignPublicKey())){
                throw new SdkException(new Throwable("esignPublicKey is null.")).withCode(2008);
            }
        }
    }

    @Override
    @Deprecated
    public Result init(String projectId, String projectSecret) {
        Result result = new Result();
        try {
            // initialized is set only at the end of initModelAdapter, so a failure in initProject
            // leaves the SDK uninitialized and a later call retries.
            if (initialized.get()) { // 防止重复加载
                return result;
            }

            // 初始化项目
            initProject(projectId, projectSecret);

            // 初始化项目模型
            initModelAdapter(projectId, projectSecret);
        } catch (SdkException e) {
            logger.error("load properties failed.");
            return ResultBuilder.fail(e, Result.class);
        }
        return new Result();
    }

    /**
     * checkCredentials runs after applyConfig, so it sees an empty id or secret only if validata
     * accepted the config.
     */
    private void initProject(String projectId, String projectSecret) throws SdkException {
        // 读取项目配置
        ProjectConfig projectConfig = new ProjectConfig();
        projectConfig.setProjectId(projectId);
        projectConfig.setProjectSecret(projectSecret);

        // 读系统配置
        HttpConnectionConfig httpConfig = new HttpConnectionConfig();
        loadSystemConfig(projectConfig, httpConfig);

        // 应用项目和系统配置
        applyConfig(projectConfig, httpConfig, null);

        // 验证项目id及密钥合法性
        checkCredentials(projectId, projectSecret);
    }

    /**
     * Every read problem is logged and swallowed, and whatever was set before the failure is kept.
     * A missing file (ConfigurationException) only produces a warning. A bad number such as
     * proxy_port=abc stops processing at that point, so the proxy ip is already set but the port
     * is not.
     */
    private void loadSystemConfig(ProjectConfig projectConfig, HttpConnectionConfig httpConfig) {
        try {
            ConfigReader cfg = new ConfigReader("systemconfig.properties");
            String proxyIp = cfg.getString("proxy_ip");
            String proxyPort = cfg.getString("proxy_port");
            String httpType = cfg.getString("httptype");
            String retry = cfg.getString("http_config_retry");
            String itsmUrl = cfg.getString("getAPIInfoUrl");

            projectConfig.setItsmApiUrl(itsmUrl);
            
            // 设置proxy
            if (!StringHelper.isEmpty(proxyIp) && proxyPort != null) {
                httpConfig.setProxyIp(proxyIp);
                httpConfig.setProxyPort(Integer.valueOf(proxyPort));
            }
            
            // 设置http类型
            if(StringHelper.isEqual(httpType, HttpType.HTTP.type())){
                httpConfig.setHttpType(HttpType.HTTP);
            } else {
                httpConfig.setHttpType(HttpType.HTTPS);
            }

            // 读配置默认重试次数
            if (retry != null) {
                httpConfig.setRetry(Integer.valueOf(retry));
            }
        } catch (Exception e) {
            if (e instanceof ConfigurationException) {
                logger.warn("no configuration has been found which named systemconfig.properties. Ignore");
                return;
            }

            if (e instanceof NumberFormatException) {
                logger.error("bad number format properties' value. ", e);
                return;
            }

            logger.error("load configuartion failed. ", e);
            return;
        }
    }

    /**
     * Logs in with whatever id and secret are already stored; any exception becomes a failed
     * result.
     */
    @Override
    @Deprecated
    public LoginResult login() {
        try {
            return loginProject();
        } catch (SdkException e) {
            return ResultBuilder.fail(e, LoginResult.class);
        } catch (Exception e) {
            return ResultBuilder.fromException(e, LoginResult.class);
        }
    }


    /**
     * <p>
     * 初始化并登录
     * </p>
     * 
     * @param projectId 项目标识
     * @param projectSecret 项目密钥
     * @return 账号登录信息
     */
    @Override
    @Deprecated
    public LoginResult login(String projectId, String projectSecret) {
        LoginResult result;
        try {
            // Setup runs only once. On later calls the id and secret given here are ignored, and
            // loginProject uses the stored ones.
            if (!initialized.get()) {
                // 初始化项目
                initProject(projectId, projectSecret);

                // 初始化项目模型
                initModelAdapter(projectId, projectSecret);

                logger.info("sdk initialize success.");
            } else {
                logger.info("SDK has inited.");
            }

            result = loginProject();
        } catch (SdkException e) {
            return ResultBuilder.fail(e, LoginResult.class);
        }
        return result;
    }

    @Override
    @Deprecated
    public Result reloadConfig(String projectId, String projectSecret) {
        // Setup reruns whatever initialized says. Only a thrown SdkException produces a failed
        // result here; the value returned by loginProject is not examined.
        Result res = new Result();
        try {
            // 初始化项目
            initProject(projectId, projectSecret);

            // 初始化项目模型
            initModelAdapter(projectId, projectSecret);

            // 登录
            loginProject();
        } catch (SdkException e) {
            logger.error("reload sdk config failed.", e);
            return ResultBuilder.fail(e, Result.class);
        }
        return res;

    }

    private String extractAccountId(String account) {
        // The first four characters are removed whenever "prj_" appears anywhere in the id, so
        // "prj_1001" becomes "1001". An id without "prj_" gives an empty string.
        if (-1 == account.indexOf("prj_", 0))
            return "";
        else
            return account.substring(4);
    }

    /**
     * Failures here are not swallowed: a non-numeric http_config_retry makes Integer.valueOf throw
     * NumberFormatException, which propagates as is.
     */
    private void initModelAdapter(String projectId, String projectSecret) throws SdkException {
        ConfigReader cfg = new ConfigReader("systemconfig.properties");
        HttpClientConfig config = new HttpClientConfig();
        config.setRetry(Integer.valueOf(cfg.getString("http_config_retry")));

        // The proxy is set only with a non-empty ip and a non-zero port.
        if (!StringHelper.isEmpty(cfg.getString("proxy_ip")) && 0 != cfg.getInt("proxy_port")) {
            config.setProxyIp(cfg.getString("proxy_ip"));
            config.setProxyPort(cfg.getInt("proxy_port"));
        }
        
        if(!StringHelper.isEmpty(cfg.getString("httptype"))){
            config.setHttpType(cfg.getString("httptype"));
        }

        ModelAdapter.getInstance().setHttpConfig(config);

        // 初始化模型appliers
        TimerEvents event = new LoginTimerEvents(projectId, projectSecret);
        ModelAdapter.getInstance().init(ModelType.values(), projectId, projectSecret, cfg.getString("getAPIInfoUrl"),
                null, null, event);

        // The credentials are stored and initialized is set only after ModelAdapter.init returns,
        // so a failed init leaves both the fields and the flag untouched.
        this.projectId = projectId;
        this.projectSecret = projectSecret;
        initialized.set(true);
        logger.info("project initialization success.");
    }

    /**
     * The login is sent through ModelAdapter.send with no developer id, using the stored id and
     * secret, which stay null until initModelAdapter has run. On errCode 0 the account id is
     * trimmed by extractAccountId. That id is then stored in ModelAdapter with the token and this
     * machine's equipment id.
     */
    private LoginResult loginProject() throws SdkException {
        AccountLoginModel model = (AccountLoginModel) ModelType.AccountLogin.model();
        model.setLogin(LoginType.Project);
        model.setProjectId(projectId);
        model.setProjectSecret(projectSecret);
        
        String equipId = EquipmentHelper.getEquipId();
        model.setEquipId(equipId);

        JsonObject json = ModelAdapter.getInstance().send(null, model);
        LoginResultBean result = JsonHelper.fromJson(json, LoginResultBean.class);
        if (0 != result.getErrCode()) {
            logger.error("login failed.");
            return ResultBuilder.fail(result, LoginResult.class);
        }

        String account = extractAccountId(result.getAccountId());
        
        ModelAdapter.getInstance().setLoginInfo(account, result.getToken(), equipId);
        LoginResult r = new LoginResult();
        r.setAccountId(account);
        return r;
    }

    /**
     * An empty id fails with 5002 and an empty secret with 5003, checked in that order.
     */
    private void checkCredentials(String projectId, String projectSecret) throws SdkException {
        if (StringHelper.isEmpty(projectId))
            throw new SdkException(new Throwable("project id is empty")).withCode(5002);

        if (StringHelper.isEmpty(projectSecret))
            throw new SdkException(new Throwable("project cecret is empty")).withCode(5003);
    }

}
