#!/bin/sh
# Part of the news site's stand-in: makes its self-signed certificate for the four host names
# (target/stub-keystore.p12, for the server) and a trust store holding it (target/stub-truststore.p12,
# for the app's JVM through -Djavax.net.ssl.trustStore). The password of both is "telenews".
set -e
cd "$(dirname "$0")/.."
mkdir -p target
rm -f target/stub-keystore.p12 target/stub-truststore.p12 target/stub.crt
keytool -genkeypair -alias news-site -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=www.newsportal.example -keystore target/stub-keystore.p12 -storetype PKCS12 \
    -storepass telenews -keypass telenews \
    -ext SAN=dns:www.newsportal.example,dns:newsportal.example,dns:www.sample-portal.example,dns:www.news-site.example,dns:localhost
keytool -exportcert -alias news-site -keystore target/stub-keystore.p12 -storepass telenews -file target/stub.crt
keytool -importcert -noprompt -alias news-site -file target/stub.crt -keystore target/stub-truststore.p12 \
    -storetype PKCS12 -storepass telenews
