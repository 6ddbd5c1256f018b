/*
 * Response wrapper whose DataBean holds one contract's full details. These are an id, an end way,
 * a pay day, a type, three nullable Long dates, a nullable Double wage and a list of attached
 * files. Each attached file is a FileListBean with a path, a name, a type and a primitive size.
 * Reaching a file path goes data, then fileList, then an element, and each step may be null.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 劳动合同详情
 */
public class ContractDetailBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String endWay;
        /**
         * Pay day is a string, so any numeric use needs parsing first.
         */
        private String payDay;
        private String type;
        private Long signDate;
        private Long contractStartDate;
        private Long contractEndDate;
        /**
         * Boxed Double, null when absent. It is binary floating point, so 0.1 plus 0.2 sums to
         * 0.30000000000000004; round or format before display.
         */
        private Double contractWage;
        /**
         * Null until set; iterate only after a null check.
         */
        private List<FileListBean> fileList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEndWay() {
            return endWay;
        }

        public void setEndWay(String endWay) {
            this.endWay = endWay;
        }

        public String getPayDay() {
            return payDay;
        }

        public void setPayDay(String payDay) {
            this.payDay = payDay;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Long getSignDate() {
            return signDate;
        }

        public void setSignDate(Long signDate) {
            this.signDate = signDate;
        }

        public Long getContractStartDate() {
            return contractStartDate;
        }

        public void setContractStartDate(Long contractStartDate) {
            this.contractStartDate = contractStartDate;
        }

        public Long getContractEndDate() {
            return contractEndDate;
        }

        public void setContractEndDate(Long contractEndDate) {
            this.contractEndDate = contractEndDate;
        }

        public Double getContractWage() {
            return contractWage;
        }

        public void setContractWage(Double contractWage) {
            this.contractWage = contractWage;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileListBean> fileList) {
            this.fileList = fileList;
        }

        /**
         * Static nested type, so it can be created without a DataBean instance.
         */
        public static class FileListBean {

            private String filePath;
            private String fileName;
            private String type;
            /**
             * Primitive long, so a missing size reads 0 instead of null.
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
