/*
 * Mirrors the business login answer on three levels. There is the code and message, then a
 * LoginInfo for the real user, then one StoreVirUsrListInfo per top store pairing a
 * VirtualUserInfo with that store's SMBStoreInfo tree. Nothing here has setters, so every value is
 * the one the answer gave. Decrypting secert is left to the caller.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of the business (gb) login: the real user with its token and product credentials (the
 * product secret "secert" comes AES-encrypted), and one virtual user per top store with that
 * store's tree.
 */
public class SMBLoginResult {

    private int code;
    private String msg;
    /**
     * Null when the answer has no data; check the code first.
     */
    private LoginInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginInfo getData() {
        return data;
    }

    public static class LoginInfo {
        private String id;
        private String username;
        private String name;
        private String phone;
        private String email;
        private String token;
        private String productKey;
        private String qrcode;
        /**
         * Returned as received, still encrypted.
         */
        private String secert;
        /**
         * One entry per top store; null when the answer has none.
         */
        private List<StoreVirUsrListInfo> storeVirUsrList;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getToken() {
            return token;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getSecert() {
            return secert;
        }

        public List<StoreVirUsrListInfo> getStoreVirUsrList() {
            return storeVirUsrList;
        }
    }

    /**
     * Pairs one virtual user with one store tree.
     */
    public static class StoreVirUsrListInfo {
        public VirtualUserInfo virtualUser;
        public SMBStoreInfo storeTree;

        public VirtualUserInfo getVirtualUser() {
            return virtualUser;
        }

        public SMBStoreInfo getStoreTree() {
            return storeTree;
        }

        /**
         * Each virtual user has its own token, short token and login pair, separate from the real
         * user's in LoginInfo, and is tied to its store by storeId.
         */
        public static class VirtualUserInfo {
            private String storeId;
            private String unifiedId;
            private String token;
            private String shortToken;
            private String username;
            private String password;

            public String getStoreId() {
                return storeId;
            }

            public String getUnifiedId() {
                return unifiedId;
            }

            public String getToken() {
                return token;
            }

            public String getShortToken() {
                return shortToken;
            }

            public String getUsername() {
                return username;
            }

            public String getPassword() {
                return password;
            }
        }
    }
}
