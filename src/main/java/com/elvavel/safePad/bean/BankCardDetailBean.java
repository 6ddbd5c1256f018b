/*
 * Detail response for one card: BaseResponse with a DataBean holding the card's id, number and
 * bank, one cardFile and a list of attachments. The FileListBean entries feed
 * PayCardFileListAdapter, which chooses image or PDF display from type and builds image URLs from
 * filePath. Every class is a plain getter and setter holder with no validation.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 工资卡详情
 */
public class BankCardDetailBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String cardNo;
        private String bankName;
        /**
         * A single file with its own id and path, held apart from the attachment list.
         */
        private CardFileBean cardFile;
        /**
         * PayCardFileListAdapter declares its list parameter non-nullable, so a null here has to
         * be replaced, for instance by an empty list, before it is passed there.
         */
        private List<FileListBean> fileList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public CardFileBean getCardFile() {
            return cardFile;
        }

        public void setCardFile(CardFileBean cardFile) {
            this.cardFile = cardFile;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileListBean> fileList) {
            this.fileList = fileList;
        }

        public static class CardFileBean {

            private String id;
            private String filePath;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }
        }

        public static class FileListBean {

            /**
             * PayCardFileListAdapter prefixes Config.BASE to this path before loading an image.
             */
            private String filePath;
            private String fileName;
            /**
             * The adapter reacts only to the exact values "image" and "pdf", and only "pdf" turns
             * on the fileName caption.
             */
            private String type;
            /**
             * A primitive long, so it reads 0 rather than null when never set.
             */
            private long fileSize;

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public long getFileSize() {
                return fileSize;
            }

            public void setFileSize(long fileSize) {
                this.fileSize = fileSize;
            }
        }
    }
}
