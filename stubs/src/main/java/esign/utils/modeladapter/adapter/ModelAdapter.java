// Stand-in for the esign model-adapter library: sends models to the platform for a device, and renders PDF pages locally.
package esign.utils.modeladapter.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import esign.utils.TimerEvents;
import esign.utils.exception.ServiceException;
import esign.utils.httpclient.HttpConfig;
import esign.utils.httpclient.PlatformClient;
import esign.utils.modeladapter.AddressRegistry;
import esign.utils.modeladapter.model.BaseModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

public final class ModelAdapter {

    private static final ModelAdapter INSTANCE = new ModelAdapter();

    /** How often the login event runs, so the token is renewed before it expires. */
    private static final long LOGIN_PERIOD_MS = 30 * 60 * 1000L;

    private Timer loginTimer;

    private ModelAdapter() {
    }

    public static ModelAdapter getInstance() {
        return INSTANCE;
    }

    public void setHttpConfig(HttpConfig config) {
        PlatformClient.get().setConfig(config);
    }

    /**
     * Registers the model types, loads their addresses from the API info URL and runs the event that
     * logs the project in again on a daemon timer. The two reserved arguments are unused.
     */
    public synchronized void init(Enum<?>[] types, String projectId, String projectSecret, String apiInfoUrl, Object reserved1,
            Object reserved2, TimerEvents loginEvent) throws ServiceException {
        AddressRegistry.register(types);
        PlatformClient.get().setProject(projectId, projectSecret);
        AddressRegistry.load(apiInfoUrl);
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        loginTimer = new Timer("login", true);
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loginEvent.execute();
            }
        }, LOGIN_PERIOD_MS, LOGIN_PERIOD_MS);
    }

    public void setLoginInfo(String accountId, String token, String equipId) {
        PlatformClient.get().setLogin(token, equipId);
    }

    public JsonObject send(String devId, BaseModel model) throws ServiceException {
        return PlatformClient.get().post(model, devId);
    }

    public JsonObject request(String devId, BaseModel model) throws ServiceException {
        return PlatformClient.get().post(model, devId);
    }

    /**
     * Renders one page of the model's local PDF file (fields file, pageNum, imageSize) as PNG.
     * pageNum is the 0-based page index ("0" or empty: the first page); imageSize is the image
     * width in pixels (empty or 0: the page's own width at 72 dpi). A bad page gives 1016, a bad size 2009.
     */
    public JsonObject localPdf2Image(String devId, BaseModel model) throws ServiceException {
        JsonObject m = new Gson().toJsonTree(model).getAsJsonObject();
        int page = number(m, "pageNum", 1016);
        int size = number(m, "imageSize", 2009);
        try (PDDocument doc = Loader.loadPDF(new File(m.get("file").getAsString()))) {
            if (page < 0 || page >= doc.getNumberOfPages()) {
                throw new ServiceException(1016, "page " + page + " is not in the document");
            }
            PDPage p = doc.getPage(page);
            float width = p.getRotation() % 180 == 90 ? p.getCropBox().getHeight() : p.getCropBox().getWidth();
            // The renderer floors the pixel width; the half pixel makes it come out at exactly size.
            float scale = size <= 0 ? 1f : (size + 0.5f) / width;
            BufferedImage img = new PDFRenderer(doc).renderImage(page, scale);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            JsonObject r = new JsonObject();
            r.addProperty("errCode", 0);
            r.addProperty("msg", "success");
            r.addProperty("imgBase64", Base64.getEncoder().encodeToString(out.toByteArray()));
            return r;
        } catch (IOException e) {
            throw new ServiceException(2007, "reading the pdf failed: " + e.getMessage());
        }
    }

    /**
     * The model field as an int: 0 when empty, the error code when not a number.
     */
    private static int number(JsonObject m, String field, int errCode) throws ServiceException {
        String v = m.has(field) ? m.get(field).getAsString().trim() : "";
        try {
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ServiceException(errCode, field + " is not a number: " + v);
        }
    }
}
