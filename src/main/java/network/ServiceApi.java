/*
 * Every method returns nothing, so a caller learns nothing about delivery from the call itself.
 */
package network;

import games.my.mrgs.MRGSRevenue;
import games.my.mrgs.internal.payautotracker.InAppHistoryPurchase;

import java.util.List;

import utils.Header;

/**
 * The service's v2 requests (JSON bodies queued on the RequestDispatcher).
 */
public interface ServiceApi {
    void sendPurchase(InAppHistoryPurchase purchase, String userId, String deviceId, String country, String idfa, String idfv, String appsFlyerId);

    void sendCustomPurchase(MRGSRevenue revenue, String userId, String deviceId, String country, String idfa, String idfv, String appsFlyerId);

    /**
     * events is a raw List, so its element type isn't checked at compile time.
     */
    void sendCustomLogs(String id, List events);

    void sendConfig(boolean enabled);

    void sendLogin(List<Header> headers, String loginProvider, String login, String userId, String userGroup, String loginProviderSig, String sig);

    /**
     * events is a raw List here as well.
     */
    void sendMetrics(List events);
}
