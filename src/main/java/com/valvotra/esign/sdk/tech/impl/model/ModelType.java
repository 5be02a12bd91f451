/*
 * Ties each request type to the class of its body and to its platform address. model() builds a
 * new instance on every call, so callers never share a model, and sets the URL stored under the
 * constant's name. Renaming a constant therefore changes the address lookup. Several constants
 * differ from their class names (SaveSignLogNew builds SignLogNewModel), so the constant, not the
 * class, decides the address.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.AddressRegistry;
import esign.utils.modeladapter.model.BaseModel;

import java.util.function.Supplier;

/**
 * The platform's request types. Each constant makes its own model class; the constant's name is
 * the key of its address in the platform's API info.
 */
public enum ModelType {
    Account(AccountModel::new),
    AccountLogin(AccountLoginModel::new),
    AccountUpdate(AccountUpdateModel::new),
    AddDigestEventCert(AddDigestEventCertModel::new),
    CreateSignDetail(CreateSignDetailModel::new),
    CreateSignLog(CreateSignLogModel::new),
    DeleteAccount(DeleteAccountModel::new),
    EvidenceGuide(EvidenceGuideModel::new),
    GeneratePdf(GeneratePdfModel::new),
    GetAccountInfo(GetAccountInfoModel::new),
    GetAccountProfile(GetAccountProfileModel::new),
    GetFileSystemUrl(GetFileSystemUrlModel::new),
    GetProvedSeal(GetProvedSealModel::new),
    GetSignSeal(GetSignSealModel::new),
    HashSign(HashSignModel::new),
    HashSignModel3rd(HashSignModel3rdModel::new),
    LocalPdf2Image(LocalPdf2ImageModel::new),
    SaveSignLogNew(SignLogNewModel::new),
    SealFile(SealFileModel::new),
    SealTemp(SealTempModel::new),
    SealTempImg(SealTemplateImgModel::new),
    SealTemplate(SealTemplateModel::new),
    SendCode3rd(SendCode3rdModel::new),
    SendMobileCode(SendMobileCodeModel::new),
    SendMobileVoice(SendMobileVoiceModel::new),
    ShortCert(ShortCertModel::new),
    ShortHashSign(ShortHashSignModel::new),
    ShortSignHashFinishedNew(ShortHashSignFinishedNewModel::new),
    SimpleAddAccount(SimpleAccountModel::new),
    SimpleHashSign(SimpleHashSignModel::new),
    TempSealFile(SealTempFileModel::new),
    TempStampCert(TechAddTempStampModel::new),
    TsaServer(TsaModel::new);

    /**
     * Holds a constructor reference; nothing is built until model() calls get().
     */
    private final Supplier<BaseModel> factory;

    ModelType(Supplier<BaseModel> factory) {
        this.factory = factory;
    }

    /**
     * A fresh model with its platform address set (null before the addresses are loaded).
     */
    public BaseModel model() {
        BaseModel model = factory.get();
        // name() is the constant's declared name, for example "SealTempImg" for the constant that
        // builds SealTemplateImgModel.
        model.setUrl(AddressRegistry.url(name()));
        return model;
    }
}
