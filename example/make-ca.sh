#!/usr/bin/env bash
# Makes a small CA with openssl in the folder given: ca.pem and ca.key, two user certificates that
# it issued, user1.pem and user2.pem (serials 1 and 2) with their keys, and the index.txt of an
# `openssl ocsp` responder for that CA, in which user1 is valid and user2 revoked (keyCompromise).
set -euo pipefail
cd "$1"
openssl req -x509 -newkey rsa:1024 -nodes -days 3650 -subj "/C=US/O=Example/CN=Example CA" \
  -keyout ca.key -out ca.pem 2>/dev/null
for n in 1 2; do
  openssl req -newkey rsa:1024 -nodes -subj "/C=US/O=Example/CN=User $n" \
    -keyout user$n.key -out user$n.csr 2>/dev/null
  openssl x509 -req -in user$n.csr -CA ca.pem -CAkey ca.key -set_serial $n -days 3650 \
    -out user$n.pem 2>/dev/null
done
# index.txt: status, expiry, revocation time and reason, serial, file name, subject
end() { date -u -d "$(openssl x509 -enddate -noout -in "$1" | cut -d= -f2)" +%y%m%d%H%M%SZ; }
printf 'V\t%s\t\t01\tunknown\t/C=US/O=Example/CN=User 1\n' "$(end user1.pem)" > index.txt
printf 'R\t%s\t%s,keyCompromise\t02\tunknown\t/C=US/O=Example/CN=User 2\n' \
  "$(end user2.pem)" "$(date -u +%y%m%d%H%M%SZ)" >> index.txt
