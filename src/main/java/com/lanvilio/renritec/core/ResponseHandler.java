/*
 * SAX handler that turns one XML response into value objects. ParseState.current decides which
 * tags it knows: config keys, session data, a bare result, bank and card type, merchant order data
 * in either of two states, a MAC, saved card details, or the supported-bank table. startDocument
 * makes fresh result objects, and startElement empties the text buffer and raises the flag for a
 * known tag. characters writes the buffered text to the object chosen by the first raised flag,
 * and endElement lowers the flag again. Card details and bank names go into static collections
 * shared by all instances; the other results are read through the getters after parsing.
 */
package com.lanvilio.renritec.core;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Process the response data
 *
 */
public class ResponseHandler extends DefaultHandler {
    /**
     * Shared by every handler and never cleared in this class. Each closing cardDetail tag appends
     * one CardInfo, so a second card-detail parse adds to the entries of the first unless someone
     * clears the list, as PaymentState.reset does.
     */
    public static List cardList = new ArrayList();
    /**
     * The three bank tables are parallel arrays indexed by bankIndex, so slot i of each one
     * describes the same bank. They hold at most 240 banks: once bankIndex reaches 240, the next
     * write throws ArrayIndexOutOfBoundsException. Being static, they keep the values of earlier
     * parses.
     */
    public static String[] debitBankNames = new String[240];
    public static String[] creditBankNames = new String[240];
    public static String[] bankNames = new String[240];

    /**
     * These are made anew in startDocument, so they are null before any parse and afterwards hold
     * the values of the most recent document.
     */
    private CommonInfo commonInfo;
    private ResultInfo resultInfo;
    private OrderInfo orderInfo;
    private PayInfo payInfo;
    private KeyInfo keyInfo;
    private ConfigInfo configInfo;
    /**
     * The card being read right now. It is replaced at each opening cardDetail tag, and this same
     * object is appended to cardList at the closing tag. Card fields that arrive before any
     * cardDetail tag meet a null reference.
     */
    private CardInfo cardInfo;
    /**
     * Holds the text of the most recently opened element. startElement empties it and characters
     * appends to it, so text delivered in several chunks ends up whole.
     */
    private StringBuffer textBuffer = new StringBuffer();

    /**
     * Starts at 0 for each new handler and is not reset by startDocument. A second supportbank
     * parse with the same handler therefore continues after the earlier entries.
     */
    private int bankIndex = 0 ;

    private final String respCodeTag = "respCode";
    private final String respDescTag = "respDesc";
    private final String sessionIdTag = "sessionId";
    private final String configFileTag = "configFile";
    /**
     * Each in-flag is true from a known opening tag until its closing tag. characters tests the
     * flags in a fixed else-if order, so if two were up at once only the first would get text.
     */
    private boolean inSessionId = false;
    private boolean inConfigFile = false;
    private boolean inRespCode = false;
    private boolean inRespDesc = false;

    private final String loginNameTag = "loginName";
    private final String loginNumTag = "loginNum";
    private final String userNameTag = "userName";
    private final String idTypeTag = "idType";
    private final String idNoTag = "idNo";
    private final String boxSidTag = "boxSid";
    private final String randomTag = "random";
    private boolean inLoginName = false;
    private boolean inUserName = false;
    private boolean inIdNo = false;

    private final String cardDetailTag = "cardDetail";
    private final String panTag = "pan";
    private final String timeTag = "time";
    private final String transCountTag = "transCount";
    private final String cardAliasTag = "cardAlias";
    private boolean inCardDetail = false;
    private boolean inPan = false;
    private boolean inTime = false;
    private boolean inTransCount = false;
    private boolean inCardAlias = false;

    private final String cardTypeTag = "cardType";
    private final String bankNameTag = "bankName";
    private boolean inCardType = false;
    private boolean inBankName = false;

    private final String merchantNameTag = "merchantName";
    private final String merchantOrderIdTag = "merchantOrderId";
    private final String merchantOrderTimeTag = "merchantOrderTime";
    private final String merchantOrderAmtTag = "merchantOrderAmt";
    private final String merchantOrderDescTag = "merchantOrderDesc";
    private boolean inMerchantName = false;
    private boolean inMerchantOrderId = false;
    private boolean inMerchantOrderTime = false;
    private boolean inMerchantOrderAmt = false;
    private boolean inMerchantOrderDesc = false;
    private boolean inMerchantSection = false;

    private final String listTag = "List";
    private boolean inList = false;

    private final String mobileMacTag = "mobileMac";
    private boolean inMobileMac = false;
    
    private final String configTag = "config";
    private final String versionTag = "version";
    private final String frontPubKeyTag = "frontPubKey";
    private final String umsPinPubKeyTag = "umsPinPubKey";
    private final String umsPassPubKeyTag = "umsPassPubKey";
    private boolean inConfig = false;
    private boolean inFrontPubKey = false;
    private boolean inUmsPinPubKey = false;
    private boolean inUmsPassPubKey = false;
    private boolean inOrderCount = false;
    private final String orderCountTag = "orderCount";
    
    private boolean inCreditCard = false;
    private boolean inDebitCard = false;
    private String creditCardTag = "creditCard";
    private String debitCardTag = "debitCard";

    public ResponseHandler() {

    }

    /**
     * Runs once before any element callback of a parse. Without it the element callbacks would
     * write into null objects. cardInfo, bankIndex and the static collections are left as they
     * are.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // initialize object
        commonInfo = new CommonInfo();
        resultInfo = new ResultInfo();
        orderInfo = new OrderInfo();
        payInfo = new PayInfo();
        keyInfo = new KeyInfo();
        configInfo = new ConfigInfo();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // A null localName falls back to qName so tag names still match. An empty localName is
        // kept as it is.
        if (null == localName) {
            localName = qName;
        }

        // Emptying the buffer at every opening tag, child tags included, keeps a value free of
        // text from a sibling or from the parent.
        textBuffer.setLength(0);

        // ParseState.current is read on every callback and must keep one value for the whole
        // document. A flag raised in one state is lowered only by the same state's branch in
        // endElement.
        if (ParseState.current.equals("config_tag")) {
        	if (localName.equals(configTag)) {
        		// The version comes from an attribute of the config element, not from its text, so
        		// a missing attribute gives null.
        		String version = attributes.getValue(versionTag);
        		configInfo.setVersion(version);
        		inConfig = true;
        	} else if (localName.equals(frontPubKeyTag)) {
        		inFrontPubKey = true;
        	} else if (localName.equals(umsPinPubKeyTag)) {
        		inUmsPinPubKey = true;
        	} else if (localName.equals(umsPassPubKeyTag)) {
        		inUmsPassPubKey = true;
        	}
        } else if (ParseState.current.equals(ElementTags.sessionElement)) {
            // In this state sessionId and configFile text goes to static fields on SessionData,
            // while respCode and respDesc go to commonInfo.
            if (localName.equals(sessionIdTag)) {
                inSessionId = true;
            } else if (localName.equals(configFileTag)) {
                inConfigFile = true;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals(ElementTags.respElement)) {
            if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals(ElementTags.bankElement)) {
            if (localName.equals(cardTypeTag)) {
                inCardType = true;
            } else if (localName.equals(bankNameTag)) {
                inBankName = true;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals(ElementTags.merchantElement)) {
            if (localName.equals(merchantNameTag)) {
                inMerchantName = true;
            } else if (localName.equals(merchantOrderIdTag)) {
                inMerchantOrderId = true;
            } else if (localName.equals(merchantOrderTimeTag)) {
                inMerchantOrderTime = true;
            } else if (localName.equals(merchantOrderAmtTag)) {
                inMerchantOrderAmt = true;
            } else if (localName.equals(merchantOrderDescTag)) {
                inMerchantOrderDesc = true;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals(ElementTags.merchantAltElement)) {
        	// Same tags as the merchant state above. In characters, this state fills payInfo where
        	// the other fills orderInfo.
        	if (localName.equals(merchantNameTag)) {
                inMerchantName = true;
            } else if (localName.equals(merchantOrderIdTag)) {
                inMerchantOrderId = true;
            } else if (localName.equals(merchantOrderTimeTag)) {
                inMerchantOrderTime = true;
            } else if (localName.equals(merchantOrderAmtTag)) {
                inMerchantOrderAmt = true;
            } else if (localName.equals(merchantOrderDescTag)) {
                inMerchantOrderDesc = true;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals(ElementTags.macElement)) {
            if (localName.equals(mobileMacTag)) {
                inMobileMac = true;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals(ElementTags.cardDetailElement)) {
            if (localName.equals(cardDetailTag)) {
                // A new CardInfo for each cardDetail element keeps every entry in cardList a
                // separate object. The pan, time and other card tags are expected inside it.
                cardInfo = new CardInfo();
                inCardDetail = true;
            } else if (localName.equals(panTag)) {
                inPan = true;
            } else if (localName.equals(timeTag)) {
                inTime = true;
            } else if (localName.equals(transCountTag)) {
                inTransCount = true;
            } else if (localName.equals(cardAliasTag)) {
                inCardAlias = true;
            } else if (localName.equals(cardTypeTag)) {
                inCardType = true;
            } else if (localName.equals(bankNameTag)) {
                inBankName = true;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = true;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = true;
            }
        } else if (ParseState.current.equals("supportbank")) {
        	// Each bank gives one bankName, one creditCard and one debitCard element, and all
        	// three are stored at the current bankIndex.
        	if (localName.equals(bankNameTag)) {
            	inBankName = true;
            } else if (localName.equals(creditCardTag)) {
            	inCreditCard = true;
            } else if (localName.equals(debitCardTag)) {
            	inDebitCard = true;
            }
        }
    }

	/**
	 * Returns the object filled in the config_tag state, or null before the first startDocument.
	 */
	public ConfigInfo getConfigInfo() {
		return configInfo;
	}
    
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (null == localName) {
            localName = qName;
        }

        // Each branch mirrors its branch in startElement and only lowers flags. The exceptions are
        // cardDetail and debitCard, which also commit what was read.
        if (ParseState.current.equals("config_tag")) {
        	if (localName.equals(configTag)) {
        		inConfig = false;
        	} else if (localName.equals(frontPubKeyTag)) {
        		inFrontPubKey = false;
        	} else if (localName.equals(umsPinPubKeyTag)) {
        		inUmsPinPubKey = false;
        	} else if (localName.equals(umsPassPubKeyTag)) {
        		inUmsPassPubKey = false;
        	}
        } else if (ParseState.current.equals(ElementTags.sessionElement)) {
            if (localName.equals(sessionIdTag)) {
                inSessionId = false;
            } else if (localName.equals(configFileTag)) {
                inConfigFile = false;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }

        } else if (ParseState.current.equals(ElementTags.respElement)) {
            if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }
        } else if (ParseState.current.equals(ElementTags.bankElement)) {
            if (localName.equals(cardTypeTag)) {
                inCardType = false;
            } else if (localName.equals(bankNameTag)) {
                inBankName = false;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }
        } else if (ParseState.current.equals(ElementTags.merchantElement)) {
            if (localName.equals(merchantNameTag)) {
                inMerchantName = false;
            } else if (localName.equals(merchantOrderIdTag)) {
                inMerchantOrderId = false;
            } else if (localName.equals(merchantOrderTimeTag)) {
                inMerchantOrderTime = false;
            } else if (localName.equals(merchantOrderAmtTag)) {
                inMerchantOrderAmt = false;
            } else if (localName.equals(merchantOrderDescTag)) {
                inMerchantOrderDesc = false;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }
        } else if (ParseState.current.equals(ElementTags.merchantAltElement)) {
        	if (localName.equals(merchantNameTag)) {
                inMerchantName = false;
            } else if (localName.equals(merchantOrderIdTag)) {
                inMerchantOrderId = false;
            } else if (localName.equals(merchantOrderTimeTag)) {
                inMerchantOrderTime = false;
            } else if (localName.equals(merchantOrderAmtTag)) {
                inMerchantOrderAmt = false;
            } else if (localName.equals(merchantOrderDescTag)) {
                inMerchantOrderDesc = false;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }
        } else if (ParseState.current.equals(ElementTags.macElement)) {
            if (localName.equals(mobileMacTag)) {
                inMobileMac = false;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }
        } else if (ParseState.current.equals(ElementTags.cardDetailElement)) {
            if (localName.equals(cardDetailTag)) {
                // The card is added only when its element closes, after its child values were
                // written. A card whose closing tag never comes is not added.
                cardList.add(cardInfo);
                inCardDetail = false;
            } else if (localName.equals(panTag)) {
                inPan = false;
            } else if (localName.equals(timeTag)) {
                inTime = false;
            } else if (localName.equals(transCountTag)) {
                inTransCount = false;
            } else if (localName.equals(cardAliasTag)) {
                inCardAlias = false;
            } else if (localName.equals(cardTypeTag)) {
                inCardType = false;
            } else if (localName.equals(bankNameTag)) {
                inBankName = false;
            } else if (localName.equals(respCodeTag)) {
                inRespCode = false;
            } else if (localName.equals(respDescTag)) {
                inRespDesc = false;
            }
        } else if (ParseState.current.equals("supportbank")) {
        	if (localName.equals(bankNameTag)) {
            	inBankName = false;
            } else if (localName.equals(creditCardTag)) {
            	inCreditCard = false;
            } else if (localName.equals(debitCardTag)) {
            	// The index moves on only when debitCard closes, so debitCard must end each bank's
            	// group. For two banks, the first fills slot 0, its closing debitCard moves
            	// bankIndex to 1, and the second fills slot 1. A bank without a debitCard element
            	// shares its slot with the next bank, whose values overwrite it.
            	bankIndex++ ;
            	inDebitCard = false;
            }
        }
    }

    /**
     * Obtain characters and set value.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // If an element's text arrives as "AB" and then "CD", the matching setter is called with
        // "AB" and then with "ABCD", which is the value that stays.
        textBuffer.append(ch, start, length);
        // Setters overwrite on every call with all text gathered since the element opened, so the
        // value kept is the element's whole text.
        String childValue = textBuffer.toString();

        // Only one setter runs per callback: the one for the first raised flag in each chain.
        if (ParseState.current.equals("config_tag")) {
        	if (inFrontPubKey) {
        		configInfo.setFrontPubKey(childValue);
        	} else if (inUmsPinPubKey) {
        		configInfo.setUmsPinPubKey(childValue);
        	} else if (inUmsPassPubKey) {
        		configInfo.setUmsPassPubKey(childValue);
        	}
        } else if (ParseState.current.equals(ElementTags.sessionElement)) {
            if (inSessionId) {
                // Session values go to static SessionData fields, so they outlive the parse until
                // the next session response overwrites them.
                SessionData.sessionId = childValue;
            } else if (inConfigFile) {
                SessionData.configFile = childValue;
            } else if (inRespCode) {
                commonInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                commonInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals(ElementTags.respElement)) {
            if (inRespCode) {
                commonInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                commonInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals(ElementTags.bankElement)) {
            if (inCardType) {
                resultInfo.setCardType(childValue);
            } else if (inBankName) {
                resultInfo.setBankName(childValue);
            } else if (inRespCode) {
                commonInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                commonInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals(ElementTags.merchantElement)) {
            if (inMerchantName) {
                orderInfo.setMerchantName(childValue);
            } else if (inMerchantOrderId) {
                orderInfo.setOrderId(childValue);
            } else if (inMerchantOrderTime) {
                orderInfo.setOrderTime(childValue);
            } else if (inMerchantOrderAmt) {
                orderInfo.setOrderAmt(childValue);
            } else if (inMerchantOrderDesc) {
                orderInfo.setOrderDesc(childValue);
            } else if (inRespCode) {
                commonInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                commonInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals(ElementTags.merchantAltElement)) {
        	// The same tags as the branch above, but the values go to payInfo, which getPayInfo
        	// returns.
        	if (inMerchantName) {
                payInfo.setMerchantName(childValue);
            } else if (inMerchantOrderId) {
                payInfo.setOrderId(childValue);
            } else if (inMerchantOrderTime) {
                payInfo.setOrderTime(childValue);
            } else if (inMerchantOrderAmt) {
                payInfo.setOrderAmt(childValue);
            } else if (inMerchantOrderDesc) {
                payInfo.setOrderDesc(childValue);
            } else if (inRespCode) {
                commonInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                commonInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals(ElementTags.macElement)) {
            if (inMobileMac) {
                keyInfo.setMobileMac(childValue);
            } else if (inRespCode) {
                keyInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                keyInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals(ElementTags.cardDetailElement)) {
            if (inPan) {
                // These setters write to cardInfo, which exists only once a cardDetail tag has
                // opened. respCode and respDesc still go to commonInfo, not to the card.
                cardInfo.setPan(childValue);
            } else if (inTime) {
                cardInfo.setTime(childValue);
            } else if (inTransCount) {
                cardInfo.setTransCount(childValue);
            } else if (inCardAlias) {
                cardInfo.setCardAlias(childValue);
            } else if (inCardType) {
                cardInfo.setCardType(childValue);
            } else if (inBankName) {
                cardInfo.setBankName(childValue);
            } else if (inRespCode) {
                commonInfo.setRespCode(childValue);
            } else if (inRespDesc) {
                commonInfo.setRespDesc(childValue);
            }
        } else if (ParseState.current.equals("supportbank")) {
        	if (inBankName) {
        		// Writes to slot bankIndex of the static arrays. That slot changes only at a
        		// closing debitCard tag, so all text of one bank lands in the same slot.
        		bankNames[bankIndex] = childValue;
            	
            } else if (inCreditCard) {
            	creditBankNames[bankIndex] = childValue;
            } else if (inDebitCard) {
            	debitBankNames[bankIndex] = childValue;
            }
        }
    }

    /**
     * These return the objects of the latest parse, or null if no document was started.
     * startDocument makes new objects, so a later parse with the same handler does not change
     * objects returned earlier.
     */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }
}
