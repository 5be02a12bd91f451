// Stand-in for the e-signature platform: keys, self-signed certificates, CMS hash signatures and the time-stamp authority.
package standin;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

final class Crypto {

    /** A key pair with its self-signed certificate. */
    record Identity(KeyPair keys, X509Certificate cert) {
        String fingerprint() throws Exception {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    // An arbitrary policy id for the stand-in's time stamps (the platform's own policy is not known).
    private static final ASN1ObjectIdentifier TSA_POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");

    private final TimeStampResponseGenerator tsa;

    Crypto() throws Exception {
        Identity id = identity("Stand-in platform TSA", true);
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", id.keys().getPrivate(), id.cert()),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                TSA_POLICY);
        tokens.addCertificates(new JcaCertStore(List.of(id.cert())));
        tsa = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
    }

    static Identity identity(String commonName, boolean timeStamping) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048, RANDOM);
        KeyPair keys = gen.generateKeyPair();
        var name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, commonName)
                .addRDN(BCStyle.O, "Stand-in platform").build();
        long now = System.currentTimeMillis();
        var builder = new JcaX509v3CertificateBuilder(name, new BigInteger(64, RANDOM), new Date(now - 86_400_000L),
                new Date(now + 10L * 365 * 86_400_000L), name, keys.getPublic());
        if (timeStamping) {
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        } else {
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        }
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        return new Identity(keys, cert);
    }

    /**
     * Detached CMS SignedData over content whose SHA-256 is {@code digest}: the generator sees no content,
     * and its digest calculator hands back the given digest, which so becomes the messageDigest attribute.
     */
    static byte[] signDigest(Identity id, byte[] digest) throws Exception {
        DigestCalculator given = new DigestCalculator() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256);
            }

            public OutputStream getOutputStream() {
                return OutputStream.nullOutputStream();
            }

            public byte[] getDigest() {
                return digest.clone();
            }
        };
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // The signature algorithm is named rsaEncryption in the SignerInfo, the form PDF verifiers expect.
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(alg -> given,
                sigAlg -> new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(id.keys().getPrivate()), id.cert()));
        gen.addCertificate(new JcaX509CertificateHolder(id.cert()));
        return gen.generate(new CMSAbsentContent(), false).getEncoded("DER");
    }

    /** RFC 3161: a DER TimeStampReq in, a DER TimeStampResp out (a rejection when the request is unreadable). */
    synchronized byte[] timeStamp(byte[] request) throws Exception {
        try {
            return tsa.generate(new TimeStampRequest(request), new BigInteger(64, RANDOM), new Date()).getEncoded();
        } catch (Exception e) {
            return tsa.generateFailResponse(PKIStatus.REJECTION, PKIFailureInfo.badDataFormat, e.getMessage())
                    .getEncoded();
        }
    }
}
