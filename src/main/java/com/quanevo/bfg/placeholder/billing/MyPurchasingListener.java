/*
 * Receives the in-app purchasing service's asynchronous callbacks and relays their results to the
 * game's native side. Product data responses replace the static SKU-to-Product catalog and push
 * one price message per product. Purchase responses look up that catalog to report revenue, then
 * pass the receipt to handleReceipt, which tells native code about the purchase and marks it
 * fulfilled. Purchase update responses replay each receipt through handleReceipt and page through
 * further batches. The user ID stored by a successful user data response is the ID sent with every
 * native purchase report, so it stays null until that callback has run.
 */
package com.quanevo.bfg.placeholder.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class MyPurchasingListener implements PurchasingListener {
    private static final String TAG = "MyPurchasingListener";

    /**
     * Keep track of user ID/marketplace from GetUserData response.
     */
    private String currentUserId = null;
    private String currentMarketplace = null;

    /**
     * Catalog of available in-app products by SKU.
     */
	private static Map<String, Product> inAppProducts = new HashMap<> ();

	/**
	 * Returns null for any SKU not in the current catalog, such as the empty SKU that
	 * onPurchaseResponse uses when there is no receipt.
	 */
	public static Product getProductBySku(String sku)
	{
		Product product = null;
		
		if (inAppProducts.containsKey(sku))
		{
			product = inAppProducts.get(sku);
		}
		
		return product;
	}

    /**
     * Strips every character other than digits, dots and commas, then parses with the locale's
     * number format. With setParseBigDecimal the DecimalFormat yields a BigDecimal, so "$1.99"
     * under an English locale becomes 1.99. The separators are read as the given locale defines
     * them, so the result depends on the locale passed.
     */
    public static BigDecimal parse(final String amount, final Locale locale) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        // NumberFormat.parse throws ParseException when no number can be read from the start of
        // the stripped string, for example when it is empty.
        return (BigDecimal) format.parse(amount.replaceAll("[^\\d.,]",""));
    }

    /**
     * Same stripping and parsing as parse, but as an instance method. onProductDataResponse calls
     * it with the device configuration's locale.
     */
    private BigDecimal parsePrice(final String amount, final Locale locale) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        return (BigDecimal) format.parse(amount.replaceAll("[^\\d.,]",""));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
    	
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
        
        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful");
            
                // Unavailable SKUs are only logged and do not stop the catalog update below.
                final Set<String> productSkus = response.getUnavailableSkus();
                if (productSkus.size() > 0) 
                {
                    Log.d(TAG, "onProductDataResponse: " + productSkus.size()
                            + " unavailable skus");
                    for (final String sku : productSkus) 
                    {
                        Log.d(TAG, "unavailable sku: " + sku); 
                    }
                }
               
                /*
                 * Get a map of the product data requested in this ProductDataRequest.
                 */
                final Map<String, Product> productData = response.getProductData();
                // Replaces the whole catalog rather than merging into it, so getProductBySku and
                // onPurchaseResponse see only the SKUs from the latest successful response.
                inAppProducts = productData;
     
                for (final Product product : productData.values()) {
                    /*
                     * Pass each product's price data on to the native side.
                     */
    
                    try 
                    {
                    	JSONObject jsonObject = new JSONObject();
      		        	jsonObject.put("price", product.getPrice());
      		        	// The decimal price is parsed with the device configuration locale, while
      		        	// onPurchaseResponse parses prices with Locale.getDefault().
      		        	Locale locale = GameActivity.getGameActivity().getResources().getConfiguration().locale;
      		        	String priceDecimal = parsePrice(product.getPrice(), locale).toString();
      		        	jsonObject.put("price_decimal", priceDecimal);
      		        	jsonObject.put("currency_symbol", "$");
      		        			
      		        	// Each product becomes one EMsgBFG_IAPItemDetailsRequestResult message
      		        	// keyed by its SKU. The payload is the JSON text with price, price_decimal
      		        	// and currency_symbol, so a price of "$0.99" gives a price_decimal of
      		        	// "0.99".
      		        	GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(
      		        			GameNativeMsgProcessor.EMsgBFG_IAPItemDetailsRequestResult, 
      		        			product.getSku(), 
      		        			jsonObject.toString());
                    }
                    catch (Exception e)
                    {
                    	// A parse or JSON failure skips only that product, and the loop goes on
                    	// with the rest.
                    	e.printStackTrace();
                    }
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                    // No retry is issued from this method, and the catalog is left as it was.
                    Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
			default:
				break;
        }
    }
    
    
    /**
     * Canceled receipts are skipped without any native report or fulfillment.
     */
    public void handleReceipt(final Receipt receipt, final UserData userData)
    {
    	try
    	{
    		String sku = receipt.getSku();
    		
    		if (!receipt.isCanceled())
    		{
    			// The native report comes before fulfillment. If it throws, the receipt is not
    			// marked fulfilled and the exception is only printed.
    			Billing.nativeBillingPurchase(-1, Billing.IInAppBillingResponceCode.RESULT_OK, sku, currentUserId);

    			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    		}
    	} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status + ")");
        
        final String sku;
        final Receipt receipt = response.getReceipt();
        
        // A missing receipt gives the empty SKU, which is still passed to native code in the
        // non-successful branches below.
        if (receipt != null) 
        {
        	sku = receipt.getSku();
        }
        else
        {
        	sku = "";
        }
        
        Product product = getProductBySku(sku);
        
        switch (status) {
            case SUCCESSFUL:
            	
            	Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
            	
            	// Revenue is reported only for SKUs in the current catalog, with the price text
            	// parsed under the default locale, so "$2.99" gives 2.99. A parse failure skips
            	// only the revenue report and not handleReceipt.
            	if (product != null)
            	{
	                try 
	                {
	                	String marketPlace = response.getUserData().getMarketplace();
	        			AnalyticsWrapper.sendRevenue(sku, 
	        					parse(product.getPrice(), Locale.getDefault()).doubleValue(), 
	        					marketPlace, 
	        					response.getReceipt().getReceiptId());
					} 
	                catch (Exception e) 
	                {
						e.printStackTrace();
					}
            	}
            	
                /*
                 * handleReceipt reports the purchase to the native side and
                 * then calls PurchasingService.notifyFulfillment.
                 */
                handleReceipt(receipt, response.getUserData());
                break;
            // Each non-successful status maps to a native result code: ALREADY_PURCHASED to
            // RESULT_ITEM_ALREADY_OWNED, INVALID_SKU to RESULT_ITEM_UNAVAILABLE, and FAILED and
            // NOT_SUPPORTED to RESULT_ERROR. None of these branches notifies fulfillment.
            case ALREADY_PURCHASED:
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                Billing.nativeBillingPurchase(-1, Billing.IInAppBillingResponceCode.RESULT_ITEM_ALREADY_OWNED, sku, currentUserId);
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                Billing.nativeBillingPurchase(-1, Billing.IInAppBillingResponceCode.RESULT_ITEM_UNAVAILABLE, sku, currentUserId);
                break;
            case FAILED:
            	Billing.nativeBillingPurchase(-1, Billing.IInAppBillingResponceCode.RESULT_ERROR, sku, currentUserId);
            	break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                Billing.nativeBillingPurchase(-1, Billing.IInAppBillingResponceCode.RESULT_ERROR, sku, currentUserId);
                break;
			default:
				break;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
        + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
        + ") userId (" + response.getUserData().getUserId() + ")");
        
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
        case SUCCESSFUL:                
            // Each receipt goes through handleReceipt, so canceled ones are skipped and the rest
            // are reported and fulfilled.
            for (final Receipt receipt : response.getReceipts())
            {
            	handleReceipt(receipt, response.getUserData());
            }
                    
            /*
             * If the response has more updates, request the next batch.
             */
            if (response.hasMore()) {
                // Passing false asks for updates after the batch just returned rather than from
                // the beginning. The next batch arrives through this same callback.
                PurchasingService.getPurchaseUpdates(false);
            }
            break;
        case FAILED:
        case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
			break;
		default:
			break;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        
        switch (status) {
            case SUCCESSFUL:
                // Only a successful response overwrites the stored ID and marketplace. Any other
                // status keeps the previous values, which are null before the first success.
                currentUserId = response.getUserData().getUserId();
                currentMarketplace = response.getUserData().getMarketplace();                
                break;
			default:
				break;
        }
    }
}
