#!/bin/bash
# Starts the stand-in backend server (stubs/server/java/bookserver/BookServer.java) on 127.0.0.1:80 and :443.
# Needs root for those ports. The app finds it through -Djdk.net.hosts.file=stubs/server/hosts and trusts
# its certificate (stubs/server/stub.p12, also shipped as the asset telvinex.cn.crt).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/bookserver
javac -d target/bookserver stubs/server/java/bookserver/*.java
exec java -cp target/bookserver bookserver.BookServer stubs/server
