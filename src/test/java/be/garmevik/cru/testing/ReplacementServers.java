package be.garmevik.cru.testing;

import be.garmevik.cru.data.models.Establishment;

import org.junit.rules.ExternalResource;

import stubs.content.ContentServer;
import stubs.selfscan.SelfScanServer;
import stubs.seqr.SeqrServer;

/**
 * Runs the replacement servers on the ports that the app's settings (res/values/config.xml) name.
 * With @LazyApplication(ON) on the test class, the app starts (and syncs) on first use, after them.
 * After each test, before they stop, it ends what the test left in the process (Screens.endTest).
 */
public class ReplacementServers extends ExternalResource {

    public ContentServer content;
    public SelfScanServer selfScan;
    public SeqrServer seqr;

    @Override
    protected void before() throws Throwable {
        content = new ContentServer(8080);
        // a shop's spaces come back after the app has stored the shop's page, as over a network: the sync clears
        // the stored spaces when the first page of shops comes in (ApplicationController.setUpSparky)
        content.beforeAnswering(path -> {
            if (path.matches("/establishments/\\d+")) {
                Screens.awaitStored(Establishment.class, path.substring("/establishments/".length()));
            }
        });
        content.start();
        selfScan = new SelfScanServer(8090);
        selfScan.start();
        seqr = new SeqrServer(8091);
        seqr.start();
    }

    @Override
    protected void after() {
        try {
            Screens.endTest();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            if (seqr != null) seqr.stop();
            if (selfScan != null) selfScan.stop();
            if (content != null) content.stop();
        }
    }
}
