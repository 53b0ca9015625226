// Medicine orders, lab tests and health packages: prescription uploads, saved addresses, pincode
// lookup, medicine orders, the lab-test catalogue with Thyrocare/Vimta prices and a page of chosen
// tests, lab orders and health-package orders. Orders, addresses and uploads are kept per user in memory.
const crypto = require('crypto');
const express = require('express');

module.exports = (app, db) => {
  const medicines = db.load('medicines');
  const labtests = db.load('labtests');
  const labprices = db.load('labprices');
  const pincodes = db.load('pincodes');
  db.orders = db.orders || [];
  db.uploads = db.uploads || [];
  let nextOrder = 1001;

  // the signed-in user (bearer token), else the user whose id the body names
  const userOf = (req, id) => db.userFromReq(req) || db.findUser((u) => String(u.id) === String(id));
  const place = (user, type, body) => {
    const order = { ...body, orderId: 'ORD-' + nextOrder++, creationDate: new Date().toISOString(), type, userId: user.id };
    db.orders.push(order);
    return order;
  };

  // multipart/form-data without a library: fields as strings, files as buffers
  const multipart = (req) => {
    const boundary = (/boundary=(?:"([^"]+)"|([^;]+))/.exec(req.get('Content-Type') || '') || []).slice(1).find(Boolean);
    const parts = {};
    if (!boundary || !Buffer.isBuffer(req.body)) return parts;
    const delimiter = Buffer.from('--' + boundary);
    let start = req.body.indexOf(delimiter);
    while (start >= 0) {
      const next = req.body.indexOf(delimiter, start + delimiter.length);
      if (next < 0) break;
      const part = req.body.slice(start + delimiter.length + 2, next - 2);
      const split = part.indexOf('\r\n\r\n');
      const head = part.slice(0, split).toString();
      const name = (/name="([^"]*)"/.exec(head) || [])[1];
      const filename = (/filename="([^"]*)"/.exec(head) || [])[1];
      const data = part.slice(split + 4);
      if (name) parts[name] = filename === undefined ? data.toString() : { filename, data };
      start = next;
    }
    return parts;
  };

  app.post('/newApi/user/file/upload', express.raw({ type: 'multipart/form-data', limit: '20mb' }), (req, res) => {
    const parts = multipart(req);
    const user = userOf(req, parts.userId);
    const file = parts.file;
    if (!user || !file || !file.data.length) return res.json({ message: 'error' });
    const md5 = crypto.createHash('md5').update(file.data).digest('hex');
    if (parts.md5sum && parts.md5sum !== md5) return res.json({ message: 'error' });
    const filename = user.id + '-' + Date.now() + '-' + file.filename;
    db.uploads.push({ userId: user.id, filename, size: file.data.length, md5, data: file.data });
    res.json({ message: 'success', object: { filename } });
  });

  // the user with the addresses saved so far ("1".."n"); no address key until one is saved
  app.post('/newApi/user/get', (req, res) => {
    const user = userOf(req, req.body.id);
    if (!user) return res.json({ message: 'error' });
    const object = db.publicUser(user);
    if (!user.address || !Object.keys(user.address).length) delete object.address;
    res.json({ message: 'success', object: [object] });
  });

  // an address book update; other profile updates go on to the sign-in routes
  app.post('/user/update', (req, res, next) => {
    const { type, payload } = req.body;
    if (type !== 'profile' || !payload || !payload.address) return next();
    const user = db.userFromReq(req);
    if (!user || String(user.id) !== String(payload.id)) return res.json({ message: 'error' });
    user.address = payload.address;
    res.json({ message: 'success', object: [] });
  });

  app.get('/getPincodeDetail', (req, res) => {
    const pin = String(req.query.pincode || '');
    const area = /^\d{6}$/.test(pin) && pincodes[pin.slice(0, 3)];
    if (!area) return res.json({ results: [], status: 'ZERO_RESULTS' });
    res.json({ results: [{ formatted_address: area[0] + ', ' + area[1] + ' ' + pin + ', India' }], status: 'OK' });
  });

  // prices come from the catalogue, quantities and address from the order
  app.post('/newApi/user/placeorder', (req, res) => {
    const user = userOf(req, req.body.userId);
    const items = req.body.medDetails || [];
    if (!user || (!items.length && !(req.body.uploads || []).length)) return res.json({ message: 'error' });
    const medDetails = items.map((m) => {
      const known = medicines.find((k) => k.id === String(m.id) || k.name === m.name);
      return { ...m, price: known && known.price != null ? known.price : String(m.price) };
    });
    const order = place(user, req.body.type || 'medicine', { ...req.body, medDetails });
    res.json({ message: 'success', object: { orderId: order.orderId } });
  });

  app.post('/newApi/user/getMedOrder', (req, res) => {
    const user = userOf(req, req.body.userId);
    if (!user) return res.json({ message: 'error' });
    const type = req.body.type || 'medicine';
    res.json({ message: 'success', object: db.orders.filter((o) => o.userId === user.id && o.type === type) });
  });

  app.get('/diagnostic/products/get', (req, res) => res.json({ message: 'success', products: labtests }));

  // each plan sent back, in order, with the price of each lab that does it
  app.post('/diagnostic/details/get', (req, res) => {
    const plans = (req.body.plans || []).map((p) => {
      const known = labtests.find((t) => t['Test Name'] === p['Test Name']) || p;
      const plan = { ...known };
      if (known['Thyro ID'] && labprices[known['Thyro ID']]) plan.thyroRate = { price: { payPrice: labprices[known['Thyro ID']] } };
      if (known['Vimta ID'] && labprices[known['Vimta ID']]) plan.vimtaRate = { price: { payPrice: labprices[known['Vimta ID']] } };
      return plan;
    });
    res.json({ message: 'success', plans });
  });

  // the tests a doctor's "test" message names (?testId=3-7) with each lab's price, as a plain page
  app.get('/lab-test/detail', (req, res) => {
    const ids = String(req.query.testId || '').split('-');
    const tests = labtests.filter((t) => ids.includes(String(t['Test ID'])));
    if (!tests.length) return res.status(404).send('no such test');
    const price = (id) => (labprices[id] ? 'Rs ' + labprices[id] : 'not offered');
    res.type('html').send('<h1>Lab tests</h1><ul>' + tests.map((t) => '<li>' + t['Test Name'] + ': Thyrocare Labs '
      + price(t['Thyro ID']) + ', Vimta Labs ' + price(t['Vimta ID']) + '</li>').join('') + '</ul>');
  });

  app.post('/diagnostic/pincodes/check', (req, res) => {
    res.json({ message: 'success', d: Boolean(pincodes[String(req.body.pinCode || '').slice(0, 3)]) });
  });

  app.post('/diagnostic/create', (req, res) => {
    const user = userOf(req, req.body.userId);
    if (!user || !(req.body.plans || []).length) return res.json({ message: 'error' });
    const order = place(user, 'diagnostic', req.body);
    res.json({ message: 'success', object: { orderId: order.orderId } });
  });

  app.post('/newApi/orderhealthPackage', (req, res) => {
    const user = userOf(req, req.body.userId);
    if (!user || !(req.body.labDetails || []).length) return res.json({ message: 'error' });
    const order = place(user, 'lab', req.body);
    res.json({ message: 'success', object: { orderId: order.orderId } });
  });
};
