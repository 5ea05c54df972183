package com.sollara.infra.common.log;

public class InfraMobileLog extends InfraMobilePublishLog{

}
